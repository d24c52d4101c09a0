package com.valralix.ui.widgets.adapter.message;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Comparator;

/**
 * A RecyclerView adapter over a sorted list of chat rows (conversations or messages). The order
 * comes from the comparator; the subclass says when two rows are the same row and when a row's
 * content changed, so that updates move and redraw only what changed.
 */
public abstract class BaseMessageAdapter<T extends BaseMessageAdapter.Item> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A row that a BaseMessageAdapter can hold. */
    public interface Item {
    }

    protected final Context context;
    private final LayoutInflater inflater;
    private final ConversationList<T> list;

    public BaseMessageAdapter(Context context, Class<T> itemClass, final Comparator<T> itemComparator) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ConversationList<>(itemClass, new SortedListAdapterCallback<T>(this) {
            @Override
            public int compare(T o1, T o2) {
                return itemComparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                return BaseMessageAdapter.this.areContentsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(T item1, T item2) {
                return BaseMessageAdapter.this.areItemsTheSame(item1, item2);
            }
        }, this);
    }

    protected abstract boolean areItemsTheSame(Item item1, Item item2);

    protected abstract boolean areContentsTheSame(Item item1, Item item2);

    protected abstract BaseViewHolder<? extends T> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(inflater, parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder<T>) holder).bind(get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public T get(int position) {
        return list.get(position);
    }

    /** The last row in sort order, or null when the list is empty. */
    public T getLastItem() {
        return list.size() == 0 ? null : list.get(list.size() - 1);
    }

    public ConversationList<T> getList() {
        return list;
    }

    /** Starts a batch of changes that reach the RecyclerView together on commit(). */
    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private Editor() {
            list.beginBatchedUpdates();
        }

        public Editor clear() {
            list.clear();
            return this;
        }

        public Editor addAll(Collection<T> items) {
            list.addAll(items);
            return this;
        }

        public void commit() {
            list.endBatchedUpdates();
        }
    }

    public abstract static class BaseViewHolder<T> extends com.valralix.ui.widgets.adapter.base.BaseViewHolder<T> {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(T item);
    }
}
