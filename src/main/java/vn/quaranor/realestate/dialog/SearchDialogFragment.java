/*
 * Builds a location-search dialog with two ways to pick a place: a list of suggested areas loaded
 * from VHModel, and a text field with place autocompletion plus a search button. Each click path
 * ends by calling the host QuaraNor activity, to move the map, show suggestions or run a text
 * search, and then cancels the dialog. The listeners read the fields that onCreateDialog assigns,
 * so those fields are set before any click can arrive.
 */
package vn.quaranor.realestate.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import vn.quaranor.dao.VHModel;
import vn.quaranor.dataschemes.LocationSuggestVO;
import vn.quaranor.gmap.PlacesAutoCompleteAdapter;
import vn.quaranor.realestate.R;
import vn.quaranor.realestate.VHApplication;
import vn.quaranor.realestate.QuaraNor;

public class SearchDialogFragment extends DialogFragment {
    private View popupView;
    private ListView listViewSuggest;
    public AutoCompleteTextView auto_complete_search;
    /**
     * Rows in the suggestion list match the indices of this list one to one, which the list click
     * handler relies on.
     */
    public List<LocationSuggestVO> suggestedLocation = null;
    public ImageButton btn_location_search = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        // Get the layout inflater

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        popupView = inflater.inflate(R.layout.view_popup_location_search, null);

        listViewSuggest = (ListView) popupView.findViewById(R.id.list_location_suguest);

        // The same lookup is called again on click with a suggestion's id, and that result goes to
        // showMapSuggest.
        suggestedLocation = VHModel.ins().lookupLocationSuggest(0);

        ArrayList<String> lstNames = new ArrayList<String>();
        // Names are copied in list order, so a row's position is also its index in
        // suggestedLocation.
        for (int i =0; i< suggestedLocation.size(); i++) {
            lstNames.add(suggestedLocation.get(i).name);
        }
        String[] values = lstNames.toArray(new String[0]);

        // Define a new Adapter
        // First parameter - Context
        // Second parameter - Layout for the row
        // Third parameter - ID of the TextView to which the data is written
        // Forth - the Array of data
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1, values);

        // Assign adapter to List
        listViewSuggest.setAdapter(adapter);
        listViewSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // id 0 means the user's own position; anything else is a suggested area
                LocationSuggestVO suggested = suggestedLocation.get(position);
                // The host activity must be QuaraNor, or this cast throws a ClassCastException.
                QuaraNor mainActivity = (QuaraNor) getActivity();
                // The own-position entry uses the application's stored location and the model's
                // default zoom cast to float. Other entries supply their own coordinates and zoom.
                if (suggested.id == 0) {
                    mainActivity.moveMapTo(VHApplication.latlngMyPosition, (float) VHModel.ins().default_map_zoom);
                } else {
                    LatLng center = new LatLng(suggested.lat, suggested.lng);
                    mainActivity.moveMapTo(center, suggested.zoom);
                    // The map is moved before the suggestions for the clicked id are shown on it.
                    mainActivity.showMapSuggest(VHModel.ins().lookupLocationSuggest(suggested.id));
                }

                // The dialog is cancelled only after the activity has been updated.
                getDialog().cancel();
            }
        });


        btn_location_search = (ImageButton) popupView.findViewById(R.id.btn_location_search);

        auto_complete_search = (AutoCompleteTextView) popupView
                .findViewById(R.id.auto_complete_search);
        // Items from this adapter are cast to String when one is picked, so it must supply String
        // items or the click handler throws.
        auto_complete_search
                .setAdapter(new PlacesAutoCompleteAdapter(getActivity().getBaseContext(),
                        R.layout.list_item));
        auto_complete_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                QuaraNor mainActivity = (QuaraNor) getActivity();
                String str = (String) adapterView.getItemAtPosition(position);
                Toast.makeText(getActivity().getBaseContext(), str,
                        Toast.LENGTH_SHORT).show();
                // The picked text goes to the same locationSearch call that the search button
                // uses.
                mainActivity.locationSearch(str);
                getDialog().cancel();
                // The label "typing_auto" marks a pick from the dropdown, while the button sends
                // "typing_click".
                mainActivity.myTracker.sendEvent(VHApplication.userCatagory,"SelectLocationSuggest","typing_auto", 0L);
            }
        });

        // The view is attached before create() is called, so the built dialog shows this layout.
        builder.setView(popupView);
        btn_location_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuaraNor mainActivity = (QuaraNor) getActivity();
                // perform search
                String address = auto_complete_search.getText().toString();
                mainActivity.locationSearch(address);
                mainActivity.myTracker.sendEvent(VHApplication.userCatagory,"SelectLocationSuggest","typing_click", 0L);

                // This handler cancels the dialog after tracking, while the autocomplete handler
                // cancels it before tracking.
                getDialog().cancel();
            }
        });

        return builder.create();
  }
}
