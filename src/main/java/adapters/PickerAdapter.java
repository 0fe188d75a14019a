package adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;

/**
 * One row per option of a picker: a tap toggles the option's selection, and the option's HTML
 * description is shown under its name. The fragment counts the selected items of getItems().
 */
public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.OptionViewHolder> {

    private final Context context;
    private final List<SelectableOption> items;

    public PickerAdapter(Context context, BasePicker picker) {
        this.context = context;
        this.items = picker.getOptions();
    }

    public List<SelectableOption> getItems() {
        return items;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.row_picker_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        SelectableOption option = items.get(position);
        holder.cbOption.setText(option.getName());
        holder.cbOption.setChecked(option.isSelected());
        if (StringUtils.isNotBlank(option.getDescription())) {
            holder.tvDescription.setText(Html.fromHtml(option.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            holder.tvDescription.setVisibility(View.VISIBLE);
        } else {
            holder.tvDescription.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
    }

    private void toggle(int position) {
        if (position != RecyclerView.NO_POSITION) {
            items.get(position).setSelected(!items.get(position).isSelected());
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final CheckBox cbOption;
        final TextView tvDescription;

        OptionViewHolder(View itemView) {
            super(itemView);
            cbOption = itemView.findViewById(R.id.cbPickerOption);
            tvDescription = itemView.findViewById(R.id.tvPickerOptionDescription);
        }
    }
}
