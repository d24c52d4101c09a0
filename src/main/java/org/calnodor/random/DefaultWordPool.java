/*
 * An empty, package-private WordPool implementation that declares no members.
 */
package org.calnodor.random;

import org.calnodor.WordPool;

class DefaultWordPool implements WordPool {
}
