/*
 * An empty, package-private TextHelper implementation that declares no members.
 */
package org.calnodor.random;

import org.calnodor.TextHelper;

class DefaultTextHelper implements TextHelper {
}
