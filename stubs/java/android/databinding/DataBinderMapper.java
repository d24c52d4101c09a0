// Stand-in for the data-binding 3.x runtime's DataBinderMapper (com.android.databinding:library 3.x, not served).
// The served 1.3.1 DataBindingUtil creates this class itself with `new DataBinderMapper()` (in 1.x the compiler
// generated it). An instance made that way forwards to the generated android.databinding.DataBinderMapperImpl,
// as the 3.x DataBindingUtil does; subclasses (the 3.x mappers) override the methods. The 1.3.1 ViewDataBinding
// also reads TARGET_MIN_SDK from here (the app's minSdkVersion) to choose tagging by R.id.dataBinding.
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class DataBinderMapper {

    public static final int TARGET_MIN_SDK = 16;

    private final DataBinderMapper mImpl;

    public DataBinderMapper() {
        mImpl = getClass() == DataBinderMapper.class ? new DataBinderMapperImpl() : null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return mImpl == null ? null : mImpl.getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return mImpl == null ? null : mImpl.getDataBinder(bindingComponent, view, layoutId);
    }

    public int getLayoutId(String tag) {
        return mImpl == null ? 0 : mImpl.getLayoutId(tag);
    }

    public String convertBrIdToString(int id) {
        return mImpl == null ? null : mImpl.convertBrIdToString(id);
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
