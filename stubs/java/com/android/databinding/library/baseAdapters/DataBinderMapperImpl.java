// Stand-in for the mapper of com.android.databinding:adapters 3.x (not served; 1.3.1 has none). The adapters library
// has no layouts, so it binds nothing.
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
