/*
 * Binds VariantRecord items to rows of a RecyclerView; each row shows the record's name, id, value
 * and short description in four text views. Row colours depend on the record. A calculation or
 * flag equal to 1 gives the highlighted scheme, a blank value gives a grey background, and any
 * other record gets the normal row colours. A null list shows no rows.
 */
package app.ui;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.abillcompany.abilldemo.R;

import java.util.List;

import app.model.VariantRecord;
import app.util.StringUtils;

public class VariantListAdapter extends RecyclerView.Adapter<VariantListAdapter.VariantViewHolder> {
    /**
     * Read on every count and bind; changes made to this list appear only after the adapter's
     * notify methods are called.
     */
    public List<VariantRecord> items;
    public Resources resources;

    @Override
    public int getItemCount() {
        List<VariantRecord> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public VariantListAdapter(List<VariantRecord> list, Resources resources2) {
        this.items = list;
        this.resources = resources2;
    }

    @Override
    public VariantViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches each
        // row itself.
        return new VariantViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.variant_list_row, viewGroup, false));
    }

    /**
     * Each holder looks up the four text views once when the row is created, so binding sets them
     * without searching the layout again.
     */
    public class VariantViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView genreView;
        public TextView yearView;
        public TextView descView;

        public VariantViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.genreView = (TextView) view.findViewById(R.id.genre);
            this.yearView = (TextView) view.findViewById(R.id.year);
            this.descView = (TextView) view.findViewById(R.id.desc);
        }
    }

    @Override
    public void onBindViewHolder(VariantViewHolder variantViewHolder, int i) {
        VariantRecord variantRecord = this.items.get(i);
        // The first matching case wins, so a record with calculation 1 and a blank value gets the
        // highlighted scheme rather than grey.
        if (variantRecord.calculation == 1 || variantRecord.flag == 1) {
            // Each branch sets all four backgrounds but only three text colours; genreView's text
            // colour is not set here, so it keeps the layout's colour.
            variantViewHolder.titleView.setBackgroundColor(this.resources.getColor(R.color.fonttextcolor));
            variantViewHolder.genreView.setBackgroundColor(this.resources.getColor(R.color.fonttextcolor));
            variantViewHolder.yearView.setBackgroundColor(this.resources.getColor(R.color.fonttextcolor));
            variantViewHolder.descView.setBackgroundColor(this.resources.getColor(R.color.fonttextcolor));
            variantViewHolder.titleView.setTextColor(this.resources.getColor(R.color.cuteYellow));
            variantViewHolder.yearView.setTextColor(this.resources.getColor(R.color.default_color));
            variantViewHolder.descView.setTextColor(this.resources.getColor(R.color.selHintColor));
        } else if (variantRecord.value.trim().equals("")) {
            variantViewHolder.titleView.setBackgroundColor(this.resources.getColor(R.color.cuteGrey));
            variantViewHolder.genreView.setBackgroundColor(this.resources.getColor(R.color.cuteGrey));
            variantViewHolder.yearView.setBackgroundColor(this.resources.getColor(R.color.cuteGrey));
            variantViewHolder.descView.setBackgroundColor(this.resources.getColor(R.color.cuteGrey));
            variantViewHolder.titleView.setTextColor(this.resources.getColor(R.color.title));
            variantViewHolder.yearView.setTextColor(this.resources.getColor(R.color.lowambientfont));
            variantViewHolder.descView.setTextColor(this.resources.getColor(R.color.centretextcolor2));
        } else {
            // This branch and the blank-value branch differ only in background colour.
            variantViewHolder.titleView.setBackgroundColor(this.resources.getColor(R.color.recyclecolor));
            variantViewHolder.genreView.setBackgroundColor(this.resources.getColor(R.color.recyclecolor));
            variantViewHolder.yearView.setBackgroundColor(this.resources.getColor(R.color.recyclecolor));
            variantViewHolder.descView.setBackgroundColor(this.resources.getColor(R.color.recyclecolor));
            variantViewHolder.titleView.setTextColor(this.resources.getColor(R.color.title));
            variantViewHolder.yearView.setTextColor(this.resources.getColor(R.color.lowambientfont));
            variantViewHolder.descView.setTextColor(this.resources.getColor(R.color.centretextcolor2));
        }
        variantViewHolder.titleView.setText(variantRecord.name);
        // The numeric id is turned into text through a builder, so id 42 shows as "42".
        variantViewHolder.genreView.setText(StringUtils.newBuilder("").append(variantRecord.id).toString());
        variantViewHolder.yearView.setText(variantRecord.value);
        variantViewHolder.descView.setText(variantRecord.shortDesc);
    }
}
