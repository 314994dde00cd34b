/*
 * A Spinner that opens a searchable multi-select dialog instead of a dropdown, and afterwards
 * shows the chosen names as its single displayed entry. setItems must run first: it stores the
 * shared KeyPairBoolData list and the SpinnerListener, and sets the initial text. performClick
 * builds the dialog around MyAdapter. MyAdapter's filter narrows the visible rows by typed text,
 * and its row clicks flip the selected flag on the same item objects. Every way of closing the
 * dialog goes through onCancel, which rebuilds the text and hands the whole list to the listener;
 * the counters selected, notDrunk and isDrunk persist between dialogs and decide which rows a tap
 * may change.
 */
package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.listener.SpinnerListener;
import com.garvorio.userapp.mvc.KeyPairBoolData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class MultiSpinnerSearch extends Spinner implements DialogInterface.OnCancelListener {

    /**
     * Rebuilt on each performClick, so it is null until the first dialog opens; onCancel checks
     * for that before refreshing it.
     */
    MyAdapter adapter;
    private static final String TAG = MultiSpinnerSearch.class.getSimpleName();

    /**
     * Shared by reference with the caller and with MyAdapter, so toggling a row changes the
     * caller's objects directly.
     */
    private List<KeyPairBoolData> items;
    private SpinnerListener listener;
    /**
     * Text shown when nothing is selected; it starts as the hintText attribute and setItems
     * replaces it when items arrive already selected.
     */
    private String defaultText = "";
    private String spinnerTitle = "";
    /**
     * Maximum number of selected rows; a tap that would go past it is refused and reported to
     * limitListener.
     */
    private int limit=0;

    /**
     * Number of rows the click handler counts as selected; only setLimit resets it to zero.
     */
    private int selected=0;
    private LimitExceedListener limitListener;

    /**
     * Static, so every instance shares the latest builder and, below, the latest shown dialog.
     */
    public static AlertDialog.Builder builder;

    /**
     * True whenever selected is at least one; while it holds and isDrunk is false, the "drunk
     * driving" row cannot be ticked.
     */
    private boolean notDrunk;
    /**
     * True while the "drunk driving" row is selected; while it holds, taps on every other row are
     * ignored.
     */
    private boolean isDrunk;



    public static AlertDialog ad;

    /**
     * Walks the full list rather than the filtered one, so rows hidden by the search still count.
     */
    public List<Long> getSelectedIds() {
        List<Long> selectedIds = new ArrayList<>();
        for (KeyPairBoolData item : items)
            if (item.isSelected()) selectedIds.add(item.getId());
        return selectedIds;
    }

    /**
     * Returns the selected objects themselves in list order, so changes made to them also reach
     * items.
     */
    public List<KeyPairBoolData> getSelectedItems() {
        List<KeyPairBoolData> selectedItems = new ArrayList<>();
        for (KeyPairBoolData item : items)
            if (item.isSelected()) selectedItems.add(item);
        return selectedItems;
    }



    public MultiSpinnerSearch( Context context) {
        super(context);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only hintText is read; it becomes both the dialog title and the fallback spinner text.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.MultiSpinnerSearch);

        // The limit field doubles as the attribute count here
        limit = typedArray.getIndexCount();

        for(int i = 0; i < limit;i++){

            int attribute = typedArray.getIndex(i);

            if(attribute==R.styleable.MultiSpinnerSearch_hintText){
                //This is spinner Title
                spinnerTitle = typedArray.getString(attribute);
                defaultText = spinnerTitle;
                break;
            }
        }

        Log.i(TAG, "spinnerTitle: "+spinnerTitle );

        // A TypedArray from obtainStyledAttributes has to be recycled once read.
        typedArray.recycle();
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs for the OK button, the back key and outside touches alike, because the OK handler calls
     * cancel. It needs setItems to have run, since it reads items and calls listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        //refresh text on spinner
        StringBuilder spinnerBuilder = new StringBuilder();

        // Joins the uppercased selected names with ", ": with A and B selected the builder holds
        // "A, B, " and the trim below gives "A, B"; with none it stays empty and defaultText is
        // shown.
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).isSelected()) {
                spinnerBuilder.append(items.get(i).getName().toUpperCase());
                spinnerBuilder.append(", ");
            }

        String spinnerText = spinnerBuilder.toString();
        if (spinnerText.length() > 2)
            spinnerText = spinnerText.substring(0, spinnerText.length() - 2);
        else
            spinnerText = defaultText;

        // The spinner's own adapter holds just this one string, so the closed spinner shows a
        // single line of text.
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(getContext(), R.layout.textview_for_spinner, new String[]{spinnerText});
        setAdapter(adapterSpinner);
        if(adapter!=null)
            adapter.notifyDataSetChanged();
        // Passes the whole list, selected and unselected, so the listener reads the flags itself.
        listener.onItemsSelected(items);


    }

    /**
     * Replaces the dropdown: each tap inflates a new dialog and a new MyAdapter over the current
     * items, so the search always starts unfiltered.
     */
    @Override
    public boolean performClick() {

        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(spinnerTitle);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alert_dialog_listview_search, null);
        builder.setView(v);

        final ListView listView = (ListView) v.findViewById(R.id.alertSearchListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setFastScrollEnabled(false);
        adapter = new MyAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setEmptyView((TextView) v.findViewById(R.id.empty));

        EditText filterText = (EditText) v.findViewById(R.id.alertSearchEditText);
        filterText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters on the whole typed text against the snapshot the filter
                // took on its first run.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // OK only cancels the dialog, which routes through the cancel listener registered below.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, " ITEMS : "+items.size() );
                dialog.cancel();
            }
        });

        builder.setOnCancelListener(this);
        // show() returns the created dialog, kept in the static ad field.
        ad = builder.show();
        return true;
    }

    /**
     * Stores the list and listener and sets the closed-spinner text from names already selected,
     * without uppercasing them. A position other than -1 marks that item selected and calls
     * onCancel(null), which redraws the text in uppercase and notifies the listener at once.
     */
    public void setItems(List<KeyPairBoolData> items, String allText, int position, SpinnerListener listener) {
        this.items = items;
        this.listener = listener;

        // refresh text on spinner
        StringBuilder spinnerBuilder = new StringBuilder();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                spinnerBuilder.append(items.get(i).getName());
                spinnerBuilder.append(", ");
            }
        }

        // A length above two means at least one name plus the trailing ", "; otherwise defaultText
        // keeps the hint.
        if (spinnerBuilder.length() > 2)
            defaultText  = spinnerBuilder.toString().substring(0, spinnerBuilder.toString().length() - 2);

        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(getContext(), R.layout.textview_for_spinner, new String[]{defaultText});
        setAdapter(adapterSpinner);
        if(position!=-1)
        {
            items.get(position).setSelected(true);
            onCancel(null);
        }
        // Clears the drunk lock for the new list, while notDrunk and selected keep their values.
        this.isDrunk=false;
    }

    /**
     * Resets selected to zero but leaves the items' flags alone, so the counter matches the list
     * only if no item is selected at this point.
     */
    public void setLimit(int limit,LimitExceedListener limitListener){
        this.limit=limit;
        this.limitListener=limitListener;
        selected=0;
    }

    /**
     * Feeds the dialog's ListView: items is the list currently shown and is swapped for filtered
     * lists, while originalItems holds the full list once filtering has begun.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        List<KeyPairBoolData> items;
        LayoutInflater inflater;
        List<KeyPairBoolData> originalItems;

        public MyAdapter(Context context, List<KeyPairBoolData> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @SuppressLint("DefaultLocale")
        @Override
        public Filter getFilter() {
            // Each call builds a new Filter; they share state only through originalItems and
            // items.
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<KeyPairBoolData> filteredList = new ArrayList<>();

                    // The first run snapshots the full list, so later runs search everything
                    // rather than the previous result.
                    if (originalItems == null) {
                        originalItems = new ArrayList<>(items);
                    }

                    // An empty or null query restores the full snapshot.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = originalItems.size();
                        results.values = originalItems;
                    } else {
                        constraint = constraint.toString().toLowerCase();

                        for (int i = 0; i < originalItems.size(); i++) {
                            Log.i(TAG, "Filter : "+originalItems.get(i).getName()+" -> "+originalItems.get(i).isSelected() );
                            // Matches against the name and rule text joined without a separator:
                            // name "Helmet" with rules "129" gives "helmet129", so the query
                            // "met1" matches across the join.
                            String data = originalItems.get(i).getName()+originalItems.get(i).getMvRules();
                            if (data.toLowerCase().contains(constraint.toString())) {
                                filteredList.add(originalItems.get(i));
                            }
                        }
                        results.count = filteredList.size();
                        results.values = filteredList;
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces only the shown list; the outer items field keeps the full list.
                    items = (List<KeyPairBoolData>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Returns the position itself, not the item; callers wanting data must index items.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.i(TAG, "getView() enter");

            ViewHolder holder;

            // Rows are recycled, so each style a selected row changes (typeface, colour,
            // background) is set again below for every row, so that a reused view loses it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_listview_multiple, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.alertTextView);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.alertCheckbox);
                holder.amount=(TextView)convertView.findViewById(R.id.maxAmount);
                holder.mvRules = (TextView)convertView.findViewById(R.id.mvrule_text);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Positions count within the shown, possibly filtered, list: even ones get list_even
            // and odd ones list_odd, and a selected row overrides this further down.
            int color = position % 2 == 0 ? R.color.list_even : R.color.list_odd;
            convertView.setBackgroundColor(ContextCompat.getColor(getContext(), color));

            final KeyPairBoolData item = items.get(position);

            holder.name.setText(item.getName());
            // A minimum fine of 1 or less shows "COURT"; a fine of 500 shows "500 RS/-".
            if(item.getMinFine()<=1)
                holder.amount.setText("COURT");
            else
                holder.amount.setText(item.getMinFine()+" RS/-");
            holder.name.setTypeface(null, Typeface.NORMAL);
            holder.amount.setTypeface(null, Typeface.NORMAL);
            holder.checkBox.setChecked(item.isSelected());
            holder.mvRules.setText("("+item.getMvRules()+")");

            // A tap changes only the checkbox and the item flag; the bold, white, highlighted
            // styling appears when the row is next drawn.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With "drunk driving" selected, only that row responds, so the only possible
                    // change is deselecting it.
                    if(isDrunk){
                        if(!item.getName().equalsIgnoreCase("drunk driving")){
                            return;
                        }else{
                            if (item.isSelected()) {
                                selected--;
                            } else {
                                // Reached only when ticking a new row at the cap: with limit 2 and
                                // two counted rows, the third tap is refused, limitListener is
                                // told and the item stays unchanged.
                                if (selected == limit) {
                                    // Reach Limit
                                    if (limitListener != null)
                                        limitListener.onLimitListener(item);
                                    return;
                                }
                                selected++;
                            }
                            if(selected>=1){
                                notDrunk=true;
                            }else {
                                notDrunk=false;
                            }
                            // view is the clicked row, whose tag is the holder set in getView.
                            ViewHolder selectedHolder = (ViewHolder) view.getTag();
                            selectedHolder.checkBox.setChecked(!selectedHolder.checkBox.isChecked());
                            item.setSelected(!item.isSelected());
                            Log.i(TAG, "On Click Selected Item : "+ item.getName()+ " : "+item.isSelected() );
                            if(item.getName().equalsIgnoreCase("drunk driving")&& item.isSelected())
                                isDrunk=true;
                            if(item.getName().equalsIgnoreCase("drunk driving")&& !item.isSelected())
                                isDrunk=false;

                            return;
                        }
                    }
                    // With some other row selected, the "drunk driving" row cannot be ticked,
                    // while other rows toggle normally.
                    if(notDrunk ){
                        if(item.getName().equalsIgnoreCase("drunk driving"))
                            return;
                        else {
                            if (item.isSelected()) {
                                selected--;
                            } else {
                                if (selected == limit) {
                                    // Reach Limit
                                    if (limitListener != null)
                                        limitListener.onLimitListener(item);
                                    return;
                                }
                                selected++;
                            }
                            if (selected >= 1) {
                                notDrunk = true;
                            } else {
                                notDrunk = false;
                            }

                            ViewHolder selectedHolder = (ViewHolder) view.getTag();
                            selectedHolder.checkBox.setChecked(!selectedHolder.checkBox.isChecked());
                            item.setSelected(!item.isSelected());
                            Log.i(TAG, "On Click Selected Item : " + item.getName() + " : " + item.isSelected());
                            if (item.getName().equalsIgnoreCase("drunk driving") && item.isSelected())
                                isDrunk = true;
                            if (item.getName().equalsIgnoreCase("drunk driving") && !item.isSelected())
                                isDrunk = false;

                            return;
                        }
                    }else{
                        // selected is zero here, so any row may be ticked. Trace: ticking "drunk
                        // driving" makes selected 1 and sets notDrunk and isDrunk, locking the
                        // other rows; tapping it again brings selected back to 0 and clears both.
                        if (item.isSelected()) {
                            selected--;
                        } else {
                            if (selected == limit) {
                                // Reach Limit
                                if (limitListener != null)
                                    limitListener.onLimitListener(item);
                                return;
                            }
                            selected++;
                        }
                        if(selected>=1){
                            notDrunk=true;
                        }else {
                            notDrunk=false;
                        }

                        ViewHolder selectedHolder = (ViewHolder) view.getTag();
                        selectedHolder.checkBox.setChecked(!selectedHolder.checkBox.isChecked());
                        item.setSelected(!item.isSelected());
                        Log.i(TAG, "On Click Selected Item : "+ item.getName()+ " : "+item.isSelected() );
                        if(item.getName().equalsIgnoreCase("drunk driving")&& item.isSelected())
                            isDrunk=true;
                        if(item.getName().equalsIgnoreCase("drunk driving")&& !item.isSelected())
                            isDrunk=false;

                    }
                }
            });


            // Styling follows the item flag as it stands when the row is drawn.
            if (item.isSelected()) {
                holder.name.setTypeface(null, Typeface.BOLD);
                holder.name.setTextColor(Color.WHITE);
                convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_selected));
            } else {
                holder.name.setTextColor(Color.BLACK);
            }

            holder.checkBox.setTag(holder);

            return convertView;
        }

        /**
         * Caches a row's views in the row's tag, so recycled rows skip the lookups.
         */
        private class ViewHolder {
            TextView name;
            CheckBox checkBox;
            TextView amount;
            TextView mvRules;
        }
    }


    /**
     * Told which item was refused when a tap would go past the limit.
     */
    public interface LimitExceedListener{
        void onLimitListener(KeyPairBoolData data);
    }
}
