/*
 * Shows a battery pack's data stream as a four-column grid driven by a DataStreamPresenter.
 * readIntentExtras takes the label, read rate and function, plus a one-time copy of the cached
 * tree nodes. The first onResume builds the presenter from these values. showDataStreamList,
 * showDataStreamData and updateView are the view callbacks that lay out the grid, pass raw replies
 * to the presenter and refresh single values, marking the highest and lowest max_min entry of each
 * group. getTopIndex and getBottomIndex turn the visible grid cells into indexes of the first
 * group's list. Leaving the screen sets exiting and stops the presenter, and the screen finishes
 * once the presenter has stopped or the next data callback arrives.
 */
package com.jallalor.mds.activity.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallalor.mds.C90Application;
import com.jallalor.mds.adapter.DataStreamChildAdapter;
import com.jallalor.mds.base.AnalyseActivity;
import com.jallalor.mds.utils.AppUtil;
import com.jallalor.mds.sdk.analyse.UIShowData;
import com.jallalor.mds.sdk.datasave.views.IDataSaveViewForDiagnosis;
import com.jallalor.mds.sdk.datastream.reader.DataStreamCache;
import com.jallalor.mds.sdk.datastream.reader.DataStreamPresenter;
import com.jallalor.mds.sdk.datastream.reader.ShowBatteryPackDataStreamActivityIUI;
import com.jallalor.mds.sdk.function.unit.FunctionUnit;
import com.jallalor.mds.sdk.model.DataStreamInfo;
import com.jallalor.mds.sdk.model.GroupInfo;
import com.jallalor.mds.sdk.model.IntentTitleLeader;
import com.jallalor.mds.sdk.model.TreeNode;
import com.jallalor.mds.sdk.widget.ProgressDialogUtil;
import com.jallalor.mds.sdk.xml.model.FunctionList;
import com.jallalor.mds.view.EllipSizeTextView;
import com.jpt.mds.C80.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ShowBatteryPackDataStreamActivity extends AnalyseActivity implements View.OnClickListener, ShowBatteryPackDataStreamActivityIUI {

	private IntentTitleLeader titleLeader;
	@ViewInject(R.id.tvCbPath)
	private EllipSizeTextView pathText;
	private RecyclerView recyclerView;

	private DataStreamChildAdapter adapter;
	private List<GroupInfo> groupList;
	private List<DataStreamInfo> dataStreamList;

	/**
	 * firstLoad lets the first data callback close the wait dialog; exiting records that a stop
	 * was requested and makes the next data callback finish the screen.
	 */
	private boolean firstLoad = true;
	private boolean exiting = false;

	private ArrayList<TreeNode> treeNodes;
	private GridLayoutManager gridLayoutManager;

	//读取数据流的参数
	private String functionId;
	private FunctionUnit functionUnit;
	private String useLabel;
	/**
	 * Taken from the ReadRate extra; it is 10 when the extra is missing, 0 or negative.
	 */
	private int readRate;
	private boolean readAll = true;
	/**
	 * Number of grid columns; showDataStreamList pads group rows to this width.
	 */
	private int spanCount = 4;

	private DataStreamPresenter presenter;
	/**
	 * Results of the last posted visible-range scan, returned by the next getTopIndex and
	 * getBottomIndex call.
	 */
	private int topIndex = 0;
	private int bottomIndex = 0;

	@Override
	public int getLayoutId() {
		return R.layout.battery_pack_data_stream;
	}

	/**
	 * Resets exiting, releases the presenter and closes the screen. It is reached from
	 * stopDataStream when the presenter has already stopped, or from showDataStreamData while
	 * exiting.
	 */
	private void finishActivity() {
		ProgressDialogUtil.dismiss();
		exiting = false;
		presenter.release();
		finish();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		useLabel = intent.getStringExtra("UseLabel");
		String readRateStr = intent.getStringExtra("ReadRate");
		// For example, 5 gives 5, while an empty string, 0 or -3 give 10.
		if (!TextUtils.isEmpty(readRateStr) && !readRateStr.equals("0")) {
			readRate = Integer.valueOf(readRateStr);
			if (readRate <= 0) {
				readRate = 10;
			}
		} else {
			readRate = 10;
		}
		readAll = intent.getBooleanExtra("read_all", false);
		functionId = intent.getStringExtra("FunctionID");
		functionUnit = FunctionList.GetFunctionUnitById(functionId);
		treeNodes = new ArrayList<>();
		// The shared cache is copied and then cleared, so its nodes are handed over only once; a
		// recreated screen finds it empty.
		if (DataStreamCache.treeNodes != null) {
			treeNodes.addAll(DataStreamCache.treeNodes);
		}
		DataStreamCache.treeNodes = null;
	}

	/**
	 * Shows a non-cancelable dialog while the presenter stops. If the presenter is still running
	 * after stop, the screen stays open until showDataStreamData sees exiting.
	 */
	private void stopDataStream() {
		exiting = true;
		ProgressDialogUtil.showWithText(getActivity(), "正在退出读数据流功能...", false, false, null);
		presenter.stop();
		if (presenter.isStopped()) {
			finishActivity();
		}
	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.rvBatteryPackDataStream);
		findViewById(R.id.linearBack).setOnClickListener(this);
		try {
			titleLeader = (IntentTitleLeader) getIntent().getSerializableExtra("titleleader");
			AppUtil.showPath(titleLeader.getMapLeader(), this, pathText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dataStreamList = new ArrayList<>();
		groupList = new ArrayList<>();

		// The adapter holds dataStreamList itself, so every rebuild or value change needs only
		// notifyDataSetChanged.
		adapter = new DataStreamChildAdapter(this, dataStreamList);
		gridLayoutManager = new GridLayoutManager(this, spanCount);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
	}

	@Override
	@RequiresApi(api = 19)
	public void onClick(View v) {
		if (v.getId() == R.id.linearBack) {
			stopDataStream();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		// Runs after initView; the presenter is built later, in onResume, from these values.
		readIntentExtras();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through the same stop path as the back view.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			stopDataStream();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared so that a screen which comes back to the front keeps processing data.
		exiting = false;
		// The first resume creates the presenter behind a wait dialog and hands it the tree nodes
		// and the group map; later resumes restart it only when it is not running.
		if (presenter == null) {
			ProgressDialogUtil.showWithRes(this, R.string.wait_hint, false, false, null);
			presenter = new DataStreamPresenter(this, this, useLabel,
					functionUnit, readRate, readAll, mAnalysePresenter);
			presenter.setUsername(C90Application.getInstance().getLoginUser().getUsername());
			presenter.initDataStream(treeNodes, FunctionList.getMapDataStreamGroup(), true);
		} else if (!presenter.isRunning()) {
			presenter.resume();
		}
	}

	@Override
	public void showDataStreamData(UIShowData data) {
		if (exiting) {
			finishActivity();
		} else {
			presenter.handleData(data);
		}
		// The first callback, whatever branch it took, dismisses the wait dialog opened in
		// onResume.
		if (firstLoad) {
			firstLoad = false;
			ProgressDialogUtil.dismiss();
		}
	}

	@Override
	public void showDataStreamList(List<GroupInfo> groupInfo) {
		// Rebuilt from scratch on each call. Title entries are dropped and each group header sits
		// alone at the start of a row. For example, with 4 columns a header at 0 fills 0 to 3 and
		// two items take 4 and 5. The next header pads 6 and 7, lands on 8 and pads 9 to 11.
		dataStreamList.clear();
		groupList.clear();
		groupList.addAll(groupInfo);
		int position = 0;
		for (GroupInfo info : groupList) {
			List<DataStreamInfo> listDataStream = info.getListDataStream();
			for (DataStreamInfo dataStreamInfo : listDataStream) {
				// A group header starts a new row and fills it with empty cells
				if (dataStreamInfo.getStrID().equals("group")) {
					if (position % spanCount == 0) {
						dataStreamList.add(dataStreamInfo);
						position++;
						for (int i = 1; i < spanCount; i++) {
							DataStreamInfo dataStream = new DataStreamInfo();
							dataStream.setStrID("");
							dataStream.setStrValue("");
							dataStreamList.add(dataStream);
							position++;
						}
					} else if (position % spanCount != 0) {
						for (int i = position % spanCount; i < spanCount; i++) {
							DataStreamInfo dataStream = new DataStreamInfo();
							dataStream.setStrID("");
							dataStream.setStrValue("");
							dataStreamList.add(dataStream);
							position++;
						}
						dataStreamList.add(dataStreamInfo);
						position++;
						for (int i = 1; i < spanCount; i++) {
							DataStreamInfo dataStream = new DataStreamInfo();
							dataStream.setStrID("");
							dataStream.setStrValue("");
							dataStreamList.add(dataStream);
							position++;
						}
					}
				} else if (!dataStreamInfo.getStrID().equals("title")) {
					dataStreamList.add(dataStreamInfo);
					position++;
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void updateView(DataStreamInfo streamInfo) {
		// Each call clears every showNum mark, writes the new value into each entry with the same
		// ID, and then marks again.
		int minValuePosition = -1;
		int maxValuePosition = -1;
		float minValue = Float.MAX_VALUE;
		float maxValue = -Float.MAX_VALUE;
		for (int i = 0; i < dataStreamList.size(); i++) {
			DataStreamInfo dataStreamInfo = dataStreamList.get(i);
			dataStreamInfo.setShowNum("");
			if (dataStreamInfo.getStrID().equals(streamInfo.getStrID())) {
				dataStreamInfo.setStrValue(streamInfo.getStrValue());
			}

			// Max and min are marked per group; a group or title entry closes the previous group
			if (dataStreamInfo.getStrID().equals("group") || dataStreamInfo.getStrID().equals("title")) {
				if (maxValuePosition != -1) {
					dataStreamList.get(maxValuePosition).setShowNum("max");
					maxValuePosition = -1;
					maxValue = -Float.MAX_VALUE;
				}
				if (minValuePosition != -1) {
					dataStreamList.get(minValuePosition).setShowNum("min");
					minValuePosition = -1;
					minValue = Float.MAX_VALUE;
				}
			} else if ("max_min".equals(dataStreamInfo.getLabel())) {
				// Empty or non-numeric values are skipped. Comparisons are strict, so with 3.4,
				// 3.1, 3.4 the first 3.4 gets max and 3.1 gets min. With a single value both marks
				// fall on it, and min, written second, is the one that stays.
				if (!TextUtils.isEmpty(dataStreamInfo.getStrValue())) {
					try {
						float value = Float.valueOf(dataStreamInfo.getStrValue());
						if (Float.compare(maxValue, value) < 0) {
							maxValue = value;
							maxValuePosition = i;
						}
						Log.i("BatteryPack", "updateView: minValue:" + minValue + ", tempValue:" + value);
						if (Float.compare(value, minValue) < 0) {
							minValue = value;
							minValuePosition = i;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		Log.i("BatteryPack", "updateView: maxValuePosition:" + maxValuePosition + ", minValuePosition:" + minValuePosition);
		// Marks the last group, which no later header closes.
		if (maxValuePosition != -1) {
			dataStreamList.get(maxValuePosition).setShowNum("max");
		}
		if (minValuePosition != -1) {
			dataStreamList.get(minValuePosition).setShowNum("min");
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public int getTopIndex() {
		// The scan runs later on the UI thread, so this call returns the topIndex stored by the
		// previous scan, or 0 before any scan.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
				if (firstItemPosition < 0) {
					firstItemPosition = 0;
				}
				Log.i("BatteryPack", "getTopIndex: firstItem:" + firstItemPosition);
				String topStrID = "";
				// Skips headers, titles and padding cells to reach the first real ID at or after
				// the first visible position.
				for (; firstItemPosition < dataStreamList.size(); firstItemPosition++) {
					if (dataStreamList.get(firstItemPosition).getStrID().equals("group")
							|| dataStreamList.get(firstItemPosition).getStrID().equals("title")
							|| TextUtils.isEmpty(dataStreamList.get(firstItemPosition).getStrID())) {
						continue;
					}
					topStrID = dataStreamList.get(firstItemPosition).getStrID();
					break;
				}

				Log.i("BatteryPack", "getTopIndex: topStrID:" + topStrID + ", firstItem:" + firstItemPosition);

				if (!TextUtils.isEmpty(topStrID)) {
					// The ID is searched only in the first group's list; if it is absent, topIndex
					// ends at that list's size.
					List<DataStreamInfo> dataStreamInfoList = groupList.get(0).getListDataStream();
					topIndex = 0;
					while (topIndex < dataStreamInfoList.size() && !dataStreamInfoList.get(topIndex).getStrID().equals(topStrID)) {
						topIndex++;
					}
				} else {
					topIndex = 0;
				}
				Log.i("BatteryPack", "getTopIndex: topIndex:" + topIndex);
			}
		});
		return topIndex;
	}

	@Override
	public int getBottomIndex() {
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
				if (lastItemPosition < 0) {
					lastItemPosition = 0;
				}
				Log.i("BatteryPack", "getBottomIndex: lastIndex:" + lastItemPosition);
				String bottomStrID = "";
				// Scans backward in the same way but stops above position 0, so position 0 is
				// never chosen.
				for (; lastItemPosition > 0; lastItemPosition--) {
					if (dataStreamList.get(lastItemPosition).getStrID().equals("group")
							|| dataStreamList.get(lastItemPosition).getStrID().equals("title")
							|| TextUtils.isEmpty(dataStreamList.get(lastItemPosition).getStrID())) {
						continue;
					}
					bottomStrID = dataStreamList.get(lastItemPosition).getStrID();
					break;
				}

				Log.i("BatteryPack", "getBottomIndex: bottomStrID:" + bottomStrID + ", lastIndex:" + lastItemPosition);

				if (!TextUtils.isEmpty(bottomStrID)) {
					List<DataStreamInfo> dataStreamInfoList = groupList.get(0).getListDataStream();
					bottomIndex = 0;
					while (bottomIndex < dataStreamInfoList.size() && !dataStreamInfoList.get(bottomIndex).getStrID().equals(bottomStrID)) {
						bottomIndex++;
					}
				} else {
					bottomIndex = 0;
				}
				Log.i("BatteryPack", "getBottomIndex: bottomIndex:" + bottomIndex);
			}
		});
		return bottomIndex;
	}

	@Override
	public IDataSaveViewForDiagnosis getDataSaveViewForDiagnosis() {
		// This screen provides no data-save view.
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 tells an existing presenter to resume reading.
		if (requestCode == 10) {
			if (this.presenter != null) {
				this.presenter.setResumeRead(true);
			}
		}
	}
}
