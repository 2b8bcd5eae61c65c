/*
 * Shows autocomplete terms in a RecyclerView and narrows them with a substring filter. Filtering
 * builds a new list from allSuggestions on the filter's worker thread. Only publishResults swaps
 * visibleSuggestions and refreshes the list. Tapping a row passes its term to the
 * SuggestionListener and logs an autocomplete analytics event with that term.
 */
package com.fennofen.miotvgo.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.search.SuggestionListener;
import com.fennofen.miotvgo.search.pojo.SearchTerm;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder> implements Filterable {

    private ArrayList<SearchTerm> allSuggestions;
    private ArrayList<SearchTerm> visibleSuggestions;
    private SuggestionListener clickListener;

    public SuggestionAdapter(Context context, ArrayList<SearchTerm> items, SuggestionListener listener) {
        // Both fields start as the same list passed in. Filtering only reassigns
        // visibleSuggestions, so allSuggestions keeps every term for later filters.
        allSuggestions = items;
        visibleSuggestions = items;
        clickListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                ArrayList<SearchTerm> resultList;
                if (charString.isEmpty()) {
                    // Builds the result on the filter's worker thread; the visible list
                    // is set only in publishResults on the main thread.
                    resultList = allSuggestions;
                } else {
                    ArrayList<SearchTerm> filteredList = new ArrayList<>();
                    for (SearchTerm suggestion : allSuggestions) {

                        // The match is a case-sensitive substring test: "new" matches "news" but
                        // not "News".
                        if (suggestion.getTerm().contains(charString)) {
                            filteredList.add(suggestion);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // notifyDataSetChanged rebinds every row, since the new list may differ in both
                // size and order.
                visibleSuggestions = (ArrayList<SearchTerm>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_layout, parent, false);
        return new SuggestionHolder(view);
    }

    @Override
    public void onBindViewHolder(final SuggestionHolder holder, final int position) {
        // The bind-time position is captured by the click handler below, and the term is read from
        // whichever list is visible at click time.
        holder.text.setText(visibleSuggestions.get(position).getTerm());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same term goes to the listener and to the analytics bundle.
                clickListener.onSuggestionClick(visibleSuggestions.get(position).getTerm());
                FloatBaseApplication.firebaseAnalytics.logEvent("search_content_autocomplete", FirebaseEventBundles.getInstance().buildKeyedBundle(8, visibleSuggestions.get(position).getTerm()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so it can be smaller than the full suggestion list.
        return visibleSuggestions.size();
    }

    class SuggestionHolder extends RecyclerView.ViewHolder {

        TextView text;

        SuggestionHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_search_text);
        }
    }
}
