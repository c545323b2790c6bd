/*
 * Lets the user pick a number from 1 to 255 and polls a diagnostic function with it every 500 ms,
 * listing the measured names and values that each reply carries. startRead and refreshReading
 * check the number and restart the Timer. The timer task calls sendReadRequest, which hands a read
 * parameter to the analyse presenter. The reply comes back through showUIMsg, which rebuilds
 * measuredList in parseResponse and re-opens the poll gate. The readyToPoll flag, shared by the
 * timer thread and the reply path, lets a new request out only after the previous reply has been
 * shown. onCreate must run first to fill functionId, functionLabel and functionUnit from the
 * intent.
 */
package com.jallalor.mds.activity.diagnosis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallalor.mds.adapter.MeasuredListAdapter;
import com.jallalor.mds.base.AnalyseActivity;
import com.jallalor.mds.utils.AppUtil;
import com.jallalor.mds.sdk.analyse.UIShowData;
import com.jallalor.mds.sdk.function.unit.FunctionUnit;
import com.jallalor.mds.sdk.model.IntentTitleLeader;
import com.jallalor.mds.sdk.model.MeasuredInfo;
import com.jallalor.mds.sdk.protocol.AnalysisPackageInfo;
import com.jallalor.mds.sdk.protocol.DataItem;
import com.jallalor.mds.sdk.protocol.HexConverter;
import com.jallalor.mds.sdk.protocol.ReadDataParam;
import com.jallalor.mds.sdk.tools.ByteConverter;
import com.jallalor.mds.sdk.tools.Logger;
import com.jallalor.mds.sdk.ui.util.ClickChecker;
import com.jallalor.mds.sdk.util.ToastUtils;
import com.jallalor.mds.sdk.xml.model.FunctionList;
import com.jallalor.mds.sdk.xml.model.ParamInfo;
import com.jallalor.mds.view.EllipSizeTextView;
import com.jpt.mds.C80.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MeasuredActivity extends AnalyseActivity implements
		View.OnClickListener {

	private Button backButton;
	private Button readButton;
	private String tag = getClass().getSimpleName();
	private IntentTitleLeader titleLeader;
	@ViewInject(R.id.tvCbPath)
	private EllipSizeTextView pathText;

	/**
	 * Task and timer are replaced on every restart, because a cancelled Timer cannot schedule
	 * again.
	 */
	private TimerTask pollTask = null;
	private Timer pollTimer = null;
	/**
	 * Text of the number field at the last start; it is sent as the only value of every read
	 * request.
	 */
	private String moduleId = "";
	private EditText numberInput;
	private Button addButton;
	private Button subtractButton;
	private ListView measuredListView;
	private MeasuredListAdapter measuredAdapter;
	/**
	 * Gate between the timer thread and showUIMsg: cleared when a request goes out, set again once
	 * its reply has been shown, and cleared for good in onDestroy.
	 */
	private boolean readyToPoll = true;
	/**
	 * The same list object is given to measuredAdapter, so parseResponse changes what the list
	 * view shows once notifyDataSetChanged runs.
	 */
	private java.util.List<MeasuredInfo> measuredList = new ArrayList<MeasuredInfo>();
	private FunctionUnit functionUnit;
	private String functionId;
	private String functionLabel;
	private MeasuredInfo measuredInfo;
	@ViewInject(R.id.vehicle_info)
	private TextView vehicleInfoText;

	@ViewInject(R.id.linear_vin)
	private LinearLayout vinLayout;

	@Override
	public int getLayoutId() {
		return R.layout.activity_measured;
	}

	private void startPolling() {
		if (pollTimer == null) {
			pollTimer = new Timer();
		}

		// Runs at once and then every 500 ms on the timer thread; a tick that finds readyToPoll
		// false does nothing, so a slow reply only delays the next request.
		pollTask = new TimerTask() {
			@Override
			public void run() {
				if (readyToPoll) {
					readyToPoll = false;
					sendReadRequest();
				}
			}
		};

		pollTimer.schedule(pollTask, 0, 500);
	}

	private void stopPolling() {
		if (pollTask != null) {
			// Both are set to null so that startPolling builds a fresh Timer.
			pollTask.cancel();
			pollTask = null;
		}
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer.purge();
			pollTimer = null;
		}
	}

	/**
	 * Revalidates the number after an add or subtract click and restarts polling; unlike startRead
	 * it leaves the button states alone. Out-of-range text such as 0 or 256 only shows the hint,
	 * and polling stays stopped.
	 */
	public void refreshReading() {
		stopPolling();
		moduleId = numberInput.getText().toString();
		if (numberInput.getText().toString() == null
				|| numberInput.getText().toString().equals("")
				|| Integer.parseInt(numberInput.getText().toString()) < 1
				|| Integer.parseInt(numberInput.getText().toString()) > 255) {
			ToastUtils.showResWithDuration(this, R.string.measured_hint,
					Toast.LENGTH_SHORT);
		} else {
			startPolling();
		}
	}

	/**
	 * Called by the read button. Polling stops first and restarts only when the field holds 1 to
	 * 255; otherwise both step buttons are disabled until a valid read.
	 */
	public void startRead() {
		stopPolling();
		moduleId = numberInput.getText().toString();
		if (numberInput.getText().toString() == null
				|| numberInput.getText().toString().equals("")
				|| Integer.parseInt(numberInput.getText().toString()) < 1
				|| Integer.parseInt(numberInput.getText().toString()) > 255) {
			ToastUtils.showResWithDuration(this, R.string.measured_hint,
					Toast.LENGTH_SHORT);
			addButton.setEnabled(false);
			subtractButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
			subtractButton.setEnabled(true);
			startPolling();
		}
	}

	/**
	 * Runs on the timer thread. Builds a type 2 read with the function label and the module
	 * number, and executes it only when onCreate found a function unit and the base class provides
	 * a presenter.
	 */
	public void sendReadRequest() {
		ReadDataParam readData = new ReadDataParam();
		readData.setType(2);
		readData.setLabel(functionLabel);
		Vector<String> dataIDs = new Vector<String>();
		dataIDs.add(moduleId);
		readData.setValues(dataIDs);
		if (functionUnit != null && mAnalysePresenter != null) {
			mAnalysePresenter.setReadParam(readData);
			mAnalysePresenter.executeFunction(functionUnit);
		}

	}

	/**
	 * Only type 0 parameters carry a hex package. Each one that parses clears measuredList and
	 * refills it, so the last parsed package in a reply wins.
	 */
	public void parseResponse(UIShowData showData) {
		if (showData != null) {
			for (int i = 0; i < showData.getVectorValue().size(); i++) {
				ParamInfo param = (ParamInfo) ByteConverter
						.deserialize(showData
								.getVectorValue().get(i));

				if (param.getType() == 0) {
					Vector<Byte> data = HexConverter
							.toByteVector(param.getValue());
					AnalysisPackageInfo analysisPackageInfo = new AnalysisPackageInfo();
					Vector<DataItem> dataList = new Vector<DataItem>();
					if (ByteConverter.parsePackage(data, analysisPackageInfo,
							dataList)) {
						// 测量值读取
						measuredList.clear();
						for (int j = 0; j < dataList.size(); j++) {
							measuredInfo = new MeasuredInfo();
							String name = "";
							String stdID = ByteConverter.bytesToString(dataList.get(j)
									.getId().getData());
							// Two hex characters at positions 5 and 6 of the ID give the number;
							// for example, 0A becomes 10.
							String id = stdID.substring(5, 7);

							Logger.info(tag, "==" + stdID);

							String decimalId = String
									.valueOf(Integer.parseInt(id, 16));
							Logger.debug(tag, "==stdID==" + stdID);
							// lookupString returning its key unchanged is taken to mean that no
							// text was found.
							name = ByteConverter.lookupString(stdID,
									FunctionList.getMapStrTable());
							// No text for the raw ID: fall back to the generic DDS ID built from the number
							if (name.equals(stdID)) {
								// Pads the number to five digits: 10 gives DDS00010. Two hex
								// digits are at most 255, so these three branches cover every
								// number.
								if (decimalId.length() == 1) {
									stdID = "DDS0000" + decimalId;
								} else if (decimalId.length() == 2) {
									stdID = "DDS000" + decimalId;
								} else if (decimalId.length() == 3) {
									stdID = "DDS00" + decimalId;
								}
							}

							name = ByteConverter.lookupString(stdID,
									FunctionList.getMapStrTable());

							// If neither ID has text, the name is left blank rather than showing
							// the raw key.
							if (name.equals(stdID)) {
								measuredInfo.setMeasuredName("");

							} else {

								measuredInfo.setMeasuredName(name);

							}

							Logger.debug(tag, "==strEndStateID============"
									+ name);

							String valueID = ByteConverter.bytesToString(dataList
									.get(j).getValue().getData());

							// An empty value or the FSS00000 value ID shows no value; any other ID
							// is shown as its looked-up text.
							if (valueID.isEmpty()
									|| valueID.equals("FSS00000")) {
								measuredInfo.setMeasuredValue("");
							} else {
								String strValue = ByteConverter.lookupString(
										valueID,
										FunctionList.getMapStrTable());

								measuredInfo.setMeasuredValue(strValue);

							}

							measuredList.add(measuredInfo);

						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared before stopping so that a task run which has not yet checked the gate sends
		// nothing.
		readyToPoll = false;
		stopPolling();
	}

	public void initView() {

		backButton = (Button) findViewById(R.id.btback);
		readButton = (Button) findViewById(R.id.btread);
		addButton = (Button) findViewById(R.id.btDataAdd);
		subtractButton = (Button) findViewById(R.id.btDataSubtraction);
		backButton.setOnClickListener(this);
		numberInput = (EditText) findViewById(R.id.etgnumber);
		measuredListView = (ListView) findViewById(R.id.lvread_measured);
		readButton.setOnClickListener(this);
		// The header row uses the item layout and is added here, before onCreate sets the adapter.
		View header = LayoutInflater.from(this).inflate(
				R.layout.adapter_list_item_measured, null);
		measuredListView.addHeaderView(header);
		addButton.setOnClickListener(this);
		subtractButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only a result of 1 from ClickChecker.check for this view lets the click through; any
		// other result drops it.
		if (ClickChecker.check(v, 1000L) != 1) {
			return;
		}
		switch (v.getId()) {
		case R.id.btback:
			this.onBackPressed();

			break;
		case R.id.btread:
			startRead();

			break;
		case R.id.btDataAdd:

			// Empty text becomes 1; 255 or more disables add and keeps the text; otherwise the
			// number goes up by one, for example 254 to 255. In every case refreshReading then
			// validates the field and restarts polling.
			if (numberInput.getText().toString() == null
					|| numberInput.getText().toString().equals("")) {
				addButton.setEnabled(true);
				numberInput.setText("1");
			} else if (Integer.parseInt(numberInput.getText().toString()) >= 255) {
				addButton.setEnabled(false);
			} else {
				if (Integer.parseInt(numberInput.getText().toString()) >= 0) {
					subtractButton.setEnabled(true);
				}
				addButton.setEnabled(true);

				numberInput.setText(""
						+ (1 + Integer.parseInt(numberInput.getText()
								.toString())));
			}
			refreshReading();
			break;
		case R.id.btDataSubtraction:
			// Empty text, or 1 and below, disables subtract and keeps the text; otherwise the
			// number drops by one and add is enabled again.
			if (numberInput.getText().toString() == null
					|| numberInput.getText().toString().equals("")
					|| Integer.parseInt(numberInput.getText().toString()) <= 1) {
				subtractButton.setEnabled(false);
			} else {
				if (Integer.parseInt(numberInput.getText().toString()) <= 256) {
					addButton.setEnabled(true);
				}
				subtractButton.setEnabled(true);
				numberInput.setText(""
						+ (Integer.parseInt(numberInput.getText().toString()) - 1));
			}
			refreshReading();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// After the first stopPolling this timer is replaced by the one startPolling creates.
		pollTimer = new Timer(true);
		initView();

		UIShowData showData = (UIShowData) getIntent()
				.getSerializableExtra("UIShowData");

		titleLeader = showData
				.getTitleLeader();
		mTitleBar.setTitleText(titleLeader.getTitleString());
		mTitleBar.setLeftIcon(R.drawable.back);
		mTitleBar.setRightText(getString(R.string.problem_feedback));
		try {
			if (null != titleLeader) {
				AppUtil.showPath(titleLeader.getMapLeader(), context, pathText);
				String vinInfo = showData.getVehicle_info();
				if (vinInfo.length() != 0) {
					vehicleInfoText.setText(vinInfo);
				} else {
					vinLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Type 1 parameters give the function ID and type 2 parameters give the label; a later
		// parameter of the same type overwrites an earlier one.
		if (showData != null) {
			for (int i = 0; i < showData.getVectorValue().size(); i++) {
				ParamInfo param = (ParamInfo) ByteConverter
						.deserialize(showData
								.getVectorValue().get(i));
				if (param.getType() == 1) {
					functionId = param.getValue();
					Logger.info("com.jallalor.mds","--------strFunctionID-------" + functionId + "----i=" + i);

				} else if (param.getType() == 2) {
					functionLabel = param.getLabel();
					Logger.info("com.jallalor.mds","--------strLabel-------" + functionLabel + "----i=" + i);

				}

			}

		}
		 // If no unit is found, sendReadRequest does nothing on each tick.
		 functionUnit = FunctionList.GetFunctionUnitById(functionId);

		measuredAdapter = new MeasuredListAdapter(measuredList, this);
		measuredListView.setAdapter(measuredAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void showUIMsg(UIShowData showData) {

		// Runs for each reply; re-opening the gate after the list is refreshed lets the next timer
		// tick send a new request.
		parseResponse(showData);
		measuredAdapter.notifyDataSetChanged();
		readyToPoll = true;
	}

}
