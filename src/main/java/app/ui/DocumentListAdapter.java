/*
 * Binds a list of Contact records to rows of the variant_list_row_document layout, one row per
 * entry. Each row shows the contact's name, address and phone in three text views.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.abillcompany.abilldemo.R;

import app.model.Contact;
import app.util.StringUtils;

import java.util.List;

public class DocumentListAdapter extends RecyclerView.Adapter {

    /**
     * Read on every bind and count. If the list is replaced or changed, the adapter must be
     * notified before RecyclerView redraws the rows.
     */
    public List<Contact> items;

    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView genreView;
        public TextView descView;

        public DocumentViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title);
            genreView = (TextView) v.findViewById(R.id.genre);
            descView = (TextView) v.findViewById(R.id.desc);
        }
    }

    public DocumentListAdapter(List<Contact> movies) {
        this.items = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.variant_list_row_document, parent, false);
        return new DocumentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Contact item = items.get(position);
        // The cast holds because onCreateViewHolder creates only DocumentViewHolder, whatever the
        // view type.
        DocumentViewHolder docViewHolder = (DocumentViewHolder) holder;
        docViewHolder.titleView.setText(item.name);
        docViewHolder.genreView.setText(StringUtils.newBuilder("").append(item.address).toString());
        docViewHolder.descView.setText(item.phone);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return items != null ? items.size() : 0;
    }
}
