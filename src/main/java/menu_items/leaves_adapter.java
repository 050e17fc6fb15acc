/*
 * Supplies one row view per leaves_model for the leave list. The adapter holds the caller's list
 * itself, so getCount reflects the list's current size whenever the ListView asks. Each getView
 * call inflates a fresh leave_item layout, applies the three typefaces, colours the status by
 * status_id and copies the model's text fields into the row.
 */
package menu_items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wiwo.esayas.R;

import java.util.List;

import support.FontTypeface;

public class leaves_adapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    List<leaves_model> models;

    /**
     * Typefaces are looked up once per adapter instance and reused for every row.
     */
    private final FontTypeface typeface;
    private final Typeface headerTypeface;
    private final Typeface subheaderTypeface;
    private final Typeface descriptionTypeface;

    public leaves_adapter(Activity activity, List<leaves_model> models) {
        this.activity = activity;
        this.models = models;

        typeface = new FontTypeface(activity);
        headerTypeface = typeface.getHeaderTypeface();
        subheaderTypeface = typeface.getSubheaderTypeface();
        descriptionTypeface = typeface.getDescriptionTypeface();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The inflater is fetched from the activity on the first getView call and reused
        // afterwards.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        leaves_model m=models.get(position);
        // The recycled view passed in is ignored; a new row is inflated on every call, with no
        // parent given.
        view=inflater.inflate(R.layout.leave_item,null);

        TextView leave_type=view.findViewById(R.id.leave_type);
        TextView reason=view.findViewById(R.id.reason);
        TextView enddate=view.findViewById(R.id.leave_enddate);
        TextView startdate=view.findViewById(R.id.leave_startdate);
        TextView status=view.findViewById(R.id.leave_status);
        TextView header_reason=view.findViewById(R.id.header_reason);
        TextView header_from=view.findViewById(R.id.header_from);
        TextView header_to=view.findViewById(R.id.header_to);
        TextView remarks_label=view.findViewById(R.id.remarks_label);
        TextView remarks=view.findViewById(R.id.remarks);
        TextView header_is_halfday=view.findViewById(R.id.header_is_halfday);
        TextView is_halfday=view.findViewById(R.id.is_halfday);
        LinearLayout layout = view.findViewById(R.id.random_layout);

        leave_type.setTypeface(headerTypeface);
        enddate.setTypeface(descriptionTypeface);
        reason.setTypeface(descriptionTypeface);
        startdate.setTypeface(descriptionTypeface);

        status.setTypeface(subheaderTypeface);
        header_reason.setTypeface(subheaderTypeface);
        header_from.setTypeface(subheaderTypeface);
        header_to.setTypeface(subheaderTypeface);
        remarks_label.setTypeface(subheaderTypeface);
        header_is_halfday.setTypeface(subheaderTypeface);

        remarks.setTypeface(descriptionTypeface);
        is_halfday.setTypeface(descriptionTypeface);

        // Status "0" is pending and has no remarks section
        if (m.getStatus_id().equals("1")) {
            // For example, status_id "1" paints the status in approved_color and fills remarks
            // from the model, which may hold the cancel reason.
            status.setText(m.getStatus());
            status.setTextColor(activity.getResources().getColor(R.color.approved_color));
            remarks.setText(m.getRemarks());
        } else if (m.getStatus_id().equals("0")) {
            status.setText(m.getStatus());
            status.setTextColor(activity.getResources().getColor(R.color.pending_color));
            layout.setVisibility(View.GONE);
        } else if (m.getStatus_id().equals("2")) {
            status.setText(m.getStatus());
            status.setTextColor(activity.getResources().getColor(R.color.rejected_color));
            remarks.setText(m.getRemarks());
        } else if (m.getStatus_id().equals("3")) {
            status.setText(m.getStatus());
            status.setTextColor(activity.getResources().getColor(R.color.cancel_color));
            remarks.setText(m.getRemarks());
        }

        // Null fields keep the layout's own text; only the reason is trimmed of surrounding
        // whitespace before display.
        if(m.getLeave_type()!=null){
            leave_type.setText(m.getLeave_type());
        }
        if(m.getEnddate()!=null){
            enddate.setText(m.getEnddate());
        }
        if(m.getReason()!=null){
            reason.setText(m.getReason().trim());
        }
        if(m.getStartdate()!=null){
            startdate.setText(m.getStartdate());
        }
        if(m.getIs_half_day()!=null){
            is_halfday.setText(m.getIs_half_day());
        }
        return view;
    }
}
