/*
 * Builds a filter dialog whose controls start from the filter values stored statically on
 * VHApplication, edit local copies while the user drags, and hand those copies to the host
 * QuaraNor activity's applyFilter. filter_data chooses the price mode: 3 is buy with a 0 to 200
 * price bar, any other value is rent with a 0 to 50 bar, and both bars write the same minprice and
 * maxprice. Each control change rewrites a status text through an update method. The positive
 * button applies the current values, the neutral button resets them to defaults and applies those,
 * and the negative button cancels without applying.
 */
package vn.quaranor.realestate.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import vn.quaranor.Util;
import vn.quaranor.control.RangeSeekBar;
import vn.quaranor.dao.VHModel;
import vn.quaranor.realestate.R;
import vn.quaranor.realestate.VHApplication;
import vn.quaranor.realestate.QuaraNor;

public class FilterDialogFragment extends DialogFragment{
	
	private RadioGroup gpradio_rentbuy;
	private RadioButton radio_btn_rent;
	private ViewGroup group_range_price_buy;
	private ViewGroup group_range_price_rent;
	private ViewGroup group_range_seek_area;
	private int maxprice;
	private int minprice;
	/**
	 * 3 means buy. The rent branch sets 2, and any value other than 3 is treated as rent when the
	 * dialog opens.
	 */
	private int filter_data;
	
	private View popupView;
	private RangeSeekBar<Integer> seekBarPriceBuy;
	private RangeSeekBar<Integer> seekBarPriceRent;
	private RangeSeekBar<Integer> seekBarArea;
	private int rangeDay;
	private int rangeBedRoom;
	private int min_area;
	private int max_area;
	private TextView status_range_price;
	private TextView status_filter_hour;
	public SeekBar seek_hour;
	private TextView status_filter_area;
	private SeekBar seek_num_bedroom;
	private TextView status_num_bedroom;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Copies are taken so dragging changes nothing until a button applies them. Nothing in
		// this class writes VHApplication, so the next opening reseeds from the stored values.
		minprice = VHApplication.filter_min_price;
		maxprice = VHApplication.filter_max_price;
		rangeDay = VHApplication.filter_post_within_day;
		min_area = VHApplication.filter_min_area;
		max_area = VHApplication.filter_max_area;
		rangeBedRoom = VHApplication.filter_bedroom;
		filter_data = VHApplication.filter_buy_rent;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		popupView = getActivity().getLayoutInflater().inflate(R.layout.view_popup_filter, null);
		
		gpradio_rentbuy = (RadioGroup) popupView.findViewById(R.id.gpradio_rentbuy);
		status_range_price = (TextView)popupView.findViewById(R.id.status_range_price);
		radio_btn_rent = (RadioButton) popupView.findViewById(R.id.radio_btn_rent);
		
		String lang = VHModel.ins().lang;
		// Outside Vietnamese the buy/rent toggle is hidden, so the mode stays whatever filter_data
		// was loaded as.
		if(!lang.equals("vi")){
			gpradio_rentbuy.setVisibility(View.GONE);
		}
		
		
		// Bounds 0 and 200 match the buy defaults used by the radio and neutral-button resets.
		seekBarPriceBuy = new RangeSeekBar<Integer>(0, 200,
				getActivity().getBaseContext());
		seekBarPriceBuy
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						minprice = minValue;
						maxprice = maxValue;
						updatePriceText();
					}
				});
		
		seekBarPriceRent = new RangeSeekBar<Integer>(0, 50,
				getActivity().getBaseContext());
		seekBarPriceRent
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						minprice = minValue;
						maxprice = maxValue;
						updatePriceRentText();
					}
				});

		seekBarArea = new RangeSeekBar<Integer>(20, 281,
				getActivity().getBaseContext());
		seekBarArea
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						min_area = minValue;
						max_area = maxValue;
						updateAreaRangeText();
					}
				});
		
		// This listener reads group fields assigned further down. That works because it first
		// fires from the setChecked call near the end, after they are set.
		gpradio_rentbuy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(checkedId == R.id.radio_btn_buy){
					filter_data = 3;
					minprice = 0;
					maxprice = 200;
					group_range_price_buy.setVisibility(View.VISIBLE);
					group_range_price_rent.setVisibility(View.GONE);
					
					seekBarPriceBuy.setSelectedMinValue(minprice);
					seekBarPriceBuy.setSelectedMaxValue(maxprice);
					updatePriceText();
				}else{
					// Returning when already in rent keeps restored values. The setChecked(true)
					// below, made while filter_data is 2, would otherwise reset the rent range to
					// 0 to 50. Choosing buy always resets to 0 to 200.
					if (filter_data == 2)
						return;
					filter_data = 2;
					minprice = 0;
					maxprice = 50;
					group_range_price_buy.setVisibility(View.GONE);
					group_range_price_rent.setVisibility(View.VISIBLE);
					
					seekBarPriceRent.setSelectedMinValue(minprice);
					seekBarPriceRent.setSelectedMaxValue(maxprice);
					updatePriceRentText();
				}
			}
		});

		group_range_price_buy = (ViewGroup) popupView
				.findViewById(R.id.group_range_price_buy);
		group_range_price_buy.addView(seekBarPriceBuy);
		
		group_range_price_rent = (ViewGroup) popupView
				.findViewById(R.id.group_range_price_rent);
		group_range_price_rent.addView(seekBarPriceRent);
		
		group_range_seek_area = (ViewGroup) popupView
				.findViewById(R.id.group_range_seek_area);
		group_range_seek_area.addView(seekBarArea);
		
		status_filter_hour = (TextView) popupView.findViewById(R.id.status_filter_hour);
		seek_hour = (SeekBar) popupView.findViewById(R.id.seek_hour);
		status_num_bedroom = (TextView) popupView.findViewById(R.id.status_num_bedroom);
		seek_num_bedroom = (SeekBar) popupView.findViewById(R.id.seek_num_bedroom);
		status_filter_area = (TextView) popupView.findViewById(R.id.status_filter_area);
		
		// Days 1 to 31 map to progress 0 to 30, and 31 is shown as no day limit.
		seek_hour.setMax(31 - 1);
		seek_hour.setOnSeekBarChangeListener(onSeekBarChange);
		// The listener is attached first so this call stores rangeDay and updates the text. When
		// rangeDay is 1 the progress stays 0 and no change fires, hence the explicit updates
		// below.
		seek_hour.setProgress(rangeDay - 1);
		
		// Bedrooms 1 to 6 map to progress 0 to 5, and 6 is shown with the empty label.
		seek_num_bedroom.setMax(6 - 1);
		seek_num_bedroom.setOnSeekBarChangeListener(onSeekBarChange);
		seek_num_bedroom.setProgress(rangeBedRoom - 1);
		
		updateBedRoomRangeText();
		updateHourRangeText();
		
		seekBarArea.setSelectedMinValue(min_area);
		seekBarArea.setSelectedMaxValue(max_area);
		updateAreaRangeText();
		
		// Restores the saved mode. For example, filter_data 2 with min 5 and max 30 checks rent,
		// keeps 5 to 30 through the early return above, and shows only the rent bar.
		if(filter_data != 3){
			radio_btn_rent.setChecked(true);
			seekBarPriceRent.setSelectedMinValue(minprice);
			seekBarPriceRent.setSelectedMaxValue(maxprice);
			Util.showView(group_range_price_rent);
			Util.hideView(group_range_price_buy);
			updatePriceRentText();
		}else{
			seekBarPriceBuy.setSelectedMinValue(minprice);
			seekBarPriceBuy.setSelectedMaxValue(maxprice);
			updatePriceText(); 
		}

		builder.setView(popupView);
		
		// Add the buttons
		builder.setNegativeButton(R.string.lbl_close, new onControlDialogListener());
		builder.setNeutralButton(R.string.cancel_filter, new onControlDialogListener());
		builder.setPositiveButton(R.string.set_filter, new onControlDialogListener());
		
		// Create the AlertDialog
		return builder.create();
	}
	
	private void updateHourRangeText() {
		String range_text;
		// 31, the top of the bar, shows the no-limit label instead of a day count.
		if (rangeDay == 31){
			
			range_text = getString(R.string.lbl_status_range_hour_empty);
		}else{
			range_text = getString(R.string.lbl_status_range_hour,
					Util.formatDateLimit(getActivity(), rangeDay, false));
		}
		status_filter_hour.setText(getString(R.string.lbl_range_hour, range_text));
	}
	
	private void updateAreaRangeText() {
		String range_text = Util.getAreaRangeDescription(getActivity(), min_area, max_area);
		status_filter_area.setText(getString(R.string.lbl_range_area, range_text));
	}
	
	private void updateBedRoomRangeText() {
		if (rangeBedRoom == 6){
			status_num_bedroom.setText(getString(R.string.lbl_status_range_bedroom_empty));
		}else{
			status_num_bedroom.setText(getString(R.string.lbl_range_num_bedroom,
				rangeBedRoom));
		}
	}
	
	private void updatePriceText(){
		String desPrice = Util.getPriceRangeDescription(getActivity(), minprice,
				maxprice, true, false, VHModel.ins().lang);
		status_range_price.setText(getString(R.string.lbl_range_price,
				desPrice));
	}
	
	private void updatePriceRentText(){
		String desPrice = Util.getPriceRangeDescription(getActivity(), minprice,
				maxprice, false, false, VHModel.ins().lang);
		status_range_price.setText(getString(R.string.lbl_range_price,
				desPrice));
	}
	
	private SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// One listener serves both bars, told apart by view id. Adding one to progress undoes
			// the offset used when setting them.
			switch(seekBar.getId()){
			case R.id.seek_hour:
				rangeDay = progress + 1;
				updateHourRangeText();
				break;
			case R.id.seek_num_bedroom:
				rangeBedRoom = progress + 1;
				updateBedRoomRangeText();
				break;
			}
		}
	};
	
	/**
	 * One class handles all three buttons by the which argument. The positive and neutral cases
	 * fall through to applyFilter, and the negative case returns first.
	 */
	private final class onControlDialogListener implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The host activity must be QuaraNor or this cast throws.
			QuaraNor mainActivity = (QuaraNor) getActivity();
			String fname = "_";
			switch(which){
			case DialogInterface.BUTTON_POSITIVE:
				// Builds a tracking label naming the values moved from the buy defaults. For
				// example, minprice 10, maxprice 200 and rangeDay 7 give _min_hour_.
				if(minprice != 0){
					fname += "min_";
				}
				if(maxprice != 200){
					fname += "max_";
				}
				
				if(rangeDay != 31){
					fname += "hour_";
				}
				mainActivity.myTracker.sendEvent(VHApplication.userCatagory, "SetFilter", fname, 0L);
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				// Resets only the local copies, keeping the current buy or rent mode. The break
				// leads to applyFilter so the defaults take effect.
				if(filter_data == 3){
					minprice = 0;
					maxprice = 200;
				}else{
					minprice = 0;
					maxprice = 50;
				}
				
				min_area = 20;
				max_area = 281;
				rangeDay = 31;
				rangeBedRoom = 6;
				
				
				mainActivity.myTracker.sendEvent(VHApplication.userCatagory, "SetFilter", "default", 0L);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// The return skips applyFilter, so edits made in the dialog are dropped.
				FilterDialogFragment.this.getDialog().cancel();
				mainActivity.myTracker.sendEvent(VHApplication.userCatagory, "SetFilter", "cancel", 0L);
				return;
			}
			
			mainActivity.applyFilter(filter_data, minprice, maxprice, rangeDay, rangeBedRoom,
							min_area, max_area);
			
			FilterDialogFragment.this.getDialog().cancel();
		}
	}
}
