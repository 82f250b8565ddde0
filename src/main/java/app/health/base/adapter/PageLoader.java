package app.health.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.ixrorel.basic.recycler.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for grids and lists (PullGridView): one layout per item, bound through
 * {@link ViewHolder}; a tap on an item reaches the {@link OnItemClickListener} with its position.
 */
public abstract class PageLoader<T> extends android.widget.BaseAdapter {

    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PageLoader(Context context) {
        this.context = context;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void bindViewHolder(ViewHolder holder, T entity, int position);

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, getItem(position), position);
        convertView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getItemViewType(position), v, position);
            }
        });
        return convertView;
    }
}
