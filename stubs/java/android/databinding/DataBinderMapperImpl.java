// Stand-in for the class the data-binding compiler generates into android.databinding for the app (there is no
// data-binding compiler in this build): the merged mapper that DataBinderMapper loads, holding the app's
// com.valralix.DataBinderMapperImpl (which adds the base adapters' mapper itself).
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.valralix.DataBinderMapperImpl());
    }
}
