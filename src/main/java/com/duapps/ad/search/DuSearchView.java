/*
 * Builds a search bar as a FrameLayout: an input box, a clear button, an engine picker popup, a
 * history list and a suggestion list. Text changes and focus changes decide which list shows:
 * empty input shows stored history, and other input goes to loadMySearchWords. loadMySearchWords
 * merges local history matches with remote suggestions fetched on a background HandlerThread and
 * posted back through the main-thread handler. Every submit path saves the query, records stats
 * and passes buildSearchUrl's result to the SearchItemSelectListener. showRecords, lastSearchText
 * and searchBarFocused are shared across these handlers, and onDestroy stops the background
 * thread.
 */
package com.duapps.ad.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldato.base.ads.R;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.HttpRequester;
import com.duapps.ad.search.view.HighlightSearchAdapter;
import com.duapps.ad.search.view.SearchDialog;
import com.duapps.ad.search.view.SearchHistoryAdapter;
import com.duapps.ad.stats.StatsTracker;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;

/**
 * 搜索栏UI实现
 */
public class DuSearchView extends FrameLayout {
	private static final String TAG = DuSearchView.class.getSimpleName();
	// 联想词查询的网址，可由设置指向别的服务器
	private static String suggestionUrl = "https://ssmsp-m.ask.com/query";
	// 用于填充view中的ListView
	// 历史记录
	private List<SearchRecord> records = new ArrayList<SearchRecord>();
	// 平台的搜索历史
	private SearchHistoryAdapter recordAdapter;
	// mysearch的搜索结果
	private HighlightSearchAdapter mySearchAdapter;
	/**
	 * 搜索栏相关view*
	 */
	private ViewGroup searchBar;
	// 搜索栏
	private View searchArea;
	// 清除按钮栏
	private View clearArea;
	// 搜索栏分隔线
	private View logoDivider;
	// 清除按钮
	private ImageView clearButton;
	// 设置平台ui的窗口
	private PopupWindow popupWindow;
	// 搜索输入框
	private EditText searchEditText;
	// 搜索按钮
	private ImageView searchButton;
	// 搜索历史
	private ListView recordsListView;
	// mySearch的结果
	private ListView mySearchListView;

	/**
	 * Resolved by getHostActivity in initViews, then used to inflate rows, build dialogs and read
	 * the current focus for the keyboard.
	 */
	private Activity activity;
	// handler对象,主线程调用
	private Handler mainHandler;
	// handler对象,后台线程调用
	private Handler handler;

	/**
	 * Background thread named mySearch, whose looper backs handler; started in initViews and quit
	 * in onDestroy.
	 */
	private HandlerThread handlerThread;
	// 最后搜索的内容
	private String lastSearchText;

	/**
	 * Trimmed text captured in beforeTextChanged; onTextChanged compares it to skip edits that
	 * leave the trimmed text unchanged.
	 */
	private String previousText;
	// 搜索引擎
	private SearchEngine defaultEngine;

	/**
	 * Shows the small icon of defaultEngine; tapping it opens the engine popup.
	 */
	private ImageView engineIcon;
	// Ui搜索引擎列表
	private ArrayList<SearchEngine> engines;

	/**
	 * Assigned in initEngines and again in initViews, both through getInstance.
	 */
	private SearchEngineManager engineManager;
	// 当前是否点击搜索栏
	private boolean searchBarFocused;
	// 是否显示记录列表
	private volatile boolean showRecords = true;

	/**
	 * Told of focus gains and losses from the input box, the engine icon and hideSearchPanel.
	 */
	private SearchBarFocusListener searchBarFocusListener;
	/**
	 * Receives the URL built by buildSearchUrl on every submit path.
	 */
	private SearchItemSelectListener searchItemListener;
	private SearchItemClickListener itemClickListener;

	/**
	 * Shared history store; the dialog handlers reassign it from getInstance before changing it.
	 */
	private SearchRecordStore recordStore;

	public SearchItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(
			SearchItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Measured width saved by onSizeChanged and used as the popup width, so it is 0 if the popup
	 * is built before the first layout.
	 */
	private int width;

	/**
	 * Delegates with null attributes.
	 */
	public DuSearchView(Context context) {
		this(context, null);
	}

	public DuSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Main-looper handler that the background fetch uses to push suggestions back to the UI
		// thread.
		mainHandler = new Handler(Looper.getMainLooper());
		recordStore = SearchRecordStore.getInstance(getContext());

		// initEngines runs before initViews so the engine list is loaded before the popup can be
		// built from it.
		initEngines();

		initViews(attrs);
	}

	/**
	 * Caches the engine list once; initPopupWindow builds its rows from this list.
	 */
	private void initEngines() {
		engineManager = SearchEngineManager.getInstance(getContext());
		engines = engineManager.getEngines();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Stores the width for the popup width in initPopupWindow.
		width = getMeasuredWidth();
	}

	private void initViews(AttributeSet attrs) {

		// 主界面
		activity = getHostActivity();
		// start must run before getLooper, which waits for the started thread to create its
		// looper.
		handlerThread = new HandlerThread("mySearch");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		engineManager = SearchEngineManager
				.getInstance(activity.getApplicationContext());

		// Inflates the layout into this FrameLayout, so the findViewById calls below find its
		// children.
		inflate(getContext(), R.layout.search_bar_layout, this);

		// 搜索栏
		searchBar = (ViewGroup) findViewById(R.id.search_bar);

		// 搜索符号居右的区域
		searchArea = findViewById(R.id.search_area);
		// The whole right-hand area acts as the search button.
		searchArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchButton.performClick();
			}
		});

		// 分割线
		logoDivider = findViewById(R.id.search_logo_divider);
		// The divider and the clear area stay hidden until the input has non-blank text.
		logoDivider.setVisibility(View.GONE);

		// 清除居右的区域
		clearArea = findViewById(R.id.clear_area);
		clearArea.setVisibility(View.GONE);
		clearArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearButton.performClick();
			}
		});

		searchButton = (ImageView) findViewById(R.id.search_logo);
		clearButton = (ImageView) findViewById(R.id.clear_logo);
		engineIcon = (ImageView) findViewById(R.id.search_engines_icon);
		String defaultEngineName = AdUtils.getDefaultEngineName(activity);
		defaultEngine = engineManager.getEngineByName(defaultEngineName);
		// The saved default name must resolve to an engine, because its name and icon are read
		// right away.
		AdLog.d(TAG, defaultEngine.name);
		engineIcon.setImageBitmap(defaultEngine.smallIcon);
		engineIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides both lists and the keyboard, marks the bar focused and notifies the
				// listener before the popup opens.
				AdLog.d(TAG, "mDefaultSearchEngine onClick");
				searchBarFocused = true;
				recordsListView.setVisibility(View.GONE);
				mySearchListView.setVisibility(View.GONE);
				toggleSoftInput(true);
				if (searchBarFocusListener != null) {
					searchBarFocusListener.onSearchBarFocusChanged(true);
				}

				// The popup is built on the first tap, and initPopupWindow also shows it; later
				// taps only show it again.
				if (popupWindow == null) {
					initPopupWindow();
				} else {
					popupWindow.showAsDropDown(searchBar, 0, getResources()
							.getDimensionPixelSize(
									R.dimen.yahoo_popupwindow_margin_top));
				}
			}

		});
		// Blank input is ignored. The result count is recorded before hideSearchPanel, because
		// clearing focus hides the suggestion list and isMySearchVisible would then be false.
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 执行搜索
				String inputContent = searchEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(inputContent)) {
					AdLog.d(TAG, "inputContent = " + inputContent);
					// 记录此次搜索点击的统计
					if (isMySearchVisible()) {
						StatsTracker.getInstance(getContext()).recordResultCount(
								mySearchAdapter.getCount());
					}

					hideSearchPanel();
					toggleSoftInput(true);
					recordStore.saveRecord(inputContent);
					StatsTracker.getInstance(getContext()).recordEngine(
							defaultEngine.name);

					// 打开浏览器
					if (searchItemListener != null) {
						// lastSearchText is updated only when a listener is set; onClick of the
						// input box compares against it to skip a refetch.
						lastSearchText = inputContent;
						searchItemListener
								.onSearchItemSelected(buildSearchUrl(inputContent));
					}
				}
			}
		});

		// setText("") runs the TextWatcher, which shows history while focused; then the box takes
		// focus and the keyboard is shown.
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空编辑框，弹出软键盘
				searchEditText.setText("");
				searchEditText.requestFocus();
				toggleSoftInput(false);
			}
		});

		// 编辑框
		searchEditText = (EditText) findViewById(R.id.search_edit_text);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text set while the bar is unfocused leaves the lists untouched.
				if (searchBarFocused) {

					/**
					 * 1,输入空格(不输入任何其他内容),对输入框的显示无影响。 2,输入空格+输入其他内容,仅显示其他内容。
					 * 3，输入其他内容+输入空格，仅显示其他内容。
					 */
					String inputString = s.toString().trim();

					/**
					 * 判断是不是删除空格,复制粘贴
					 */
					if (!TextUtils.isEmpty(inputString)
							&& inputString.equalsIgnoreCase(previousText)
							&& before > 0 && count == 0) {
						// Removal-only edit with the same trimmed text, e.g. "abc " to "abc" with
						// before=1 and count=0, so no new query is made.
						AdLog.d(TAG, "删除空格");
						return;
					}

					/**
					 * 添加空格
					 */
					if (!TextUtils.isEmpty(inputString)
							&& inputString.equalsIgnoreCase(previousText)
							&& TextUtils.isEmpty(s.toString()
									.substring(start, start + count).trim())) {
						// The inserted slice s[start, start+count) is blank, e.g. "abc" to "abc "
						// with start=3 and count=1, so no new query is made.
						AdLog.d(TAG, "添加空格");
						return;
					}

					/**
					 * 软键盘点击
					 */
					if (!TextUtils.isEmpty(inputString)
							&& inputString.equalsIgnoreCase(previousText)
							&& before == count) {
						// A same-length replacement with trimmed text equal ignoring case, e.g.
						// "abc" to "Abc" with before=count=3, is skipped.
						AdLog.d(TAG, "软键盘覆盖");
						return;
					}

					// Non-blank text selects the suggestion list before fetching, so showRecords
					// is false when loadMySearchWords checks it.
					if (inputString.length() > 0) {
						// 隐藏平台栏

						clearArea.setVisibility(View.VISIBLE);
						logoDivider.setVisibility(View.VISIBLE);
						showRecordList(false);

						loadMySearchWords(inputString);

					} else {
						// Empty text reloads history. When the box is unfocused, requestFocus
						// fires onFocusChange, and setSearchFocusedInternal(true) then shows the
						// list.
						clearArea.setVisibility(View.GONE);
						logoDivider.setVisibility(View.GONE);
						// 显示平台栏的时候如果输入框不可用，需要请求焦点
						records = recordStore.getAllRecords();
						recordAdapter.setItems(records);
						if (!searchEditText.isFocused()) {
							AdLog.d(TAG, "mSearchEditText.isFocused");
							searchEditText.requestFocus();
						} else {
							showRecordList(true);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before onTextChanged, so previousText holds the text from before the edit.
				previousText = s.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 点击输入框
		searchEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Empty text shows history. Text equal to the last search, ignoring case, leaves
				// the lists as they are, so tapping again after a search does not refetch.
				searchBarFocused = true;
				// 发送输入框获得焦点的统计信息
				StatsTracker.getInstance(getContext()).recordSearchFocus();
				String inputString = searchEditText.getText().toString().trim();
				if (TextUtils.isEmpty(inputString)) {
					records = recordStore.getAllRecords();
					recordAdapter.setItems(records);
					showRecordList(true);
				} else if (!inputString.equalsIgnoreCase(lastSearchText)) {
					loadMySearchWords(inputString);
					showRecordList(false);
				}
			}
		});

		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AdLog.d(TAG, "onFocusChange ---> " + hasFocus);
				// Keeps the flag in step with real focus before the listener and the list toggle
				// run.
				searchBarFocused = hasFocus;
				if (searchBarFocusListener != null) {
					searchBarFocusListener.onSearchBarFocusChanged(hasFocus);
				}

				setSearchFocusedInternal(hasFocus);
			}
		});

		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						AdLog.d(TAG, "onEditorAction");
						// Mirrors the search button, except the engine stat is recorded only when
						// a listener is set and lastSearchText is not updated. true consumes the
						// search action even for blank input; other actions return false for
						// default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 执行搜索
							String inputContent = searchEditText.getText().toString()
									.trim();
							if (!TextUtils.isEmpty(inputContent)) {
								// 记录此次搜索点击的统计
								if (isMySearchVisible()) {
									StatsTracker.getInstance(getContext())
											.recordResultCount(
													mySearchAdapter.getCount());
								}
								hideSearchPanel();
								toggleSoftInput(true);

								recordStore.saveRecord(inputContent);

								if (searchItemListener != null) {
									// 打开浏览器
									StatsTracker.getInstance(getContext()).recordEngine(defaultEngine.name);
									searchItemListener
											.onSearchItemSelected(buildSearchUrl(inputContent));
								}
							}
							return true;
						} else {
							return false;
						}
					}
				});

		// 搜索记录
		recordsListView = (ListView) findViewById(R.id.search_records_listview);
		// The adapter starts on the records list, and later updates replace its items through
		// setItems.
		recordAdapter = new SearchHistoryAdapter(activity, records);
		recordsListView.setAdapter(recordAdapter);
		recordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A record with empty content is treated as the clear-all row: after confirmation,
				// the store is cleared and the adapter emptied.
				SearchRecord record = (SearchRecord) parent
						.getItemAtPosition(position);
				final String recordContent = record.getContent();
				AdLog.d(TAG, "onItemClick ---> " + record);
				if (TextUtils.isEmpty(recordContent)) {
					SearchDialog.Builder builder = new SearchDialog.Builder(activity);
					builder.setMessage(getResources().getString(
							R.string.search_delete_all_records_dialog));
					builder.setPositiveButton(
							getResources().getString(
									R.string.search_delete_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									// Same singleton as the field already holds.
									recordStore = SearchRecordStore
											.getInstance(getContext());
									recordStore.clearRecords();
									recordAdapter
											.setItems(new ArrayList<SearchRecord>());

									// 发送删除所有历史记录的统计
									StatsTracker.getInstance(getContext())
											.recordAllDelete();
								}
							});
					builder.setNegativeButton(
							getResources().getString(
									R.string.search_delete_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					// The record is saved even with no listener; text, stats and the URL callback
					// happen only when a listener is set.
					recordStore.saveRecord(recordContent);
					if (searchItemListener != null) {
						searchEditText.setText(recordContent);
						// setText runs while the box is still focused. clearFocus then hides both
						// lists through onFocusChange.
						searchEditText.clearFocus();
						// 记录点击历史的统计
						StatsTracker.getInstance(getContext())
								.recordRecordClick();
						StatsTracker.getInstance(getContext()).recordEngine(defaultEngine.name);
						searchItemListener
								.onSearchItemSelected(buildSearchUrl(recordContent));
					}
				}
			}
		});

		// 长按能删除单个历史纪录
		recordsListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Only non-empty records offer single deletion. true is returned every
						// time, so a long press never also fires the click.
						SearchRecord record = (SearchRecord) parent
								.getItemAtPosition(position);
						final String recordContent = record.getContent();
						if (!TextUtils.isEmpty(recordContent)) {
							SearchDialog.Builder builder = new SearchDialog.Builder(activity);
							builder.setMessage(getResources().getString(
									R.string.search_delete_single_record));
							builder.setPositiveButton(
									getResources().getString(
											R.string.search_delete_confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											recordStore = SearchRecordStore
													.getInstance(getContext());
											recordStore
													.deleteRecord(recordContent);
											// Reloads from the store after deletion so the list
											// matches what remains.
											recordAdapter
													.setItems(recordStore
															.getAllRecords());

											// 发送删除单个历史记录的统计
											StatsTracker.getInstance(
													getContext())
													.recordSingleDelete();
										}
									});
							builder.setNegativeButton(
									getResources().getString(
											R.string.search_delete_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
						return true;
					}
				});

		/**
		 * 添加mySearchListView
		 */
		mySearchListView = (ListView) findViewById(R.id.search_mysearch_listview);
		// Touching the suggestion list hides the keyboard; returning false lets the list still
		// scroll and handle clicks.
		mySearchListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				toggleSoftInput(true);
				return false;
			}
		});
		mySearchAdapter = new HighlightSearchAdapter(activity);
		mySearchListView.setAdapter(mySearchAdapter);
		mySearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText comes before clearFocus, so the TextWatcher still sees focus and may
				// start a fetch for the chosen text; clearFocus then hides both lists.
				SearchRecord record = (SearchRecord) parent
						.getItemAtPosition(position);
				final String recordContent = record.getContent();
				AdLog.d(TAG, "onItemClick ---> " + recordContent);
				if (!TextUtils.isEmpty(recordContent)) {
					// 记录点击mysearch的统计
					StatsTracker.getInstance(getContext())
					.recordMySearchClick();
					// 记录显示结果个数的统计
					StatsTracker.getInstance(getContext()).recordResultCount(
							mySearchAdapter.getCount());
					StatsTracker.getInstance(getContext()).recordEngine(defaultEngine.name);
					recordStore.saveRecord(recordContent);
					searchEditText.setText(recordContent);
					searchEditText.clearFocus();
					if (searchItemListener != null) {
						searchItemListener
								.onSearchItemSelected(buildSearchUrl(recordContent));
					}
				}
			}
		});
	}

	/**
	 * Unwraps the ContextWrapper chain until an Activity turns up; returns null if the chain ends
	 * without one, as with an application context.
	 */
	private Activity getHostActivity() {
		Context ctx = getContext();
		while (ctx instanceof ContextWrapper) {
			if (ctx instanceof Activity) {
				return (Activity) ctx;
			}
			ctx = ((ContextWrapper) ctx).getBaseContext();
		}
		return null;
	}

	/**
	 * 初始化平台view
	 */
	private void initPopupWindow() {
		// Adds one row per cached engine and stores each engine's name in the row tag. A row click
		// looks the engine up by name, updates defaultEngine and the icon, and dismisses the
		// popup.
		AdLog.d(TAG, "initPopupWindowView");
		ViewGroup searchEnginesLayout = (ViewGroup) LayoutInflater.from(activity)
				.inflate(R.layout.search_engines_popup_layout, null);

		for (int i = 0; i < engines.size(); i++) {
			View engineView = LayoutInflater.from(activity)
					.inflate(R.layout.search_engine_item_layout, null);

			final SearchEngine engine = engines.get(i);
			engineView.setTag(R.id.search_engine_name_id, engine.name);
			engineView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					String name = (String) view
							.getTag(R.id.search_engine_name_id);
					defaultEngine = engineManager.getEngineByName(name);

					engineIcon.setImageBitmap(defaultEngine.smallIcon);

					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});

			ImageView icon = (ImageView) engineView
					.findViewById(R.id.search_engine_icon);
			TextView name = (TextView) engineView
					.findViewById(R.id.search_engine_name);

			icon.setImageBitmap(engine.bigIcon);
			name.setText(engine.name);
			// Each row gets the popup height dimension as both its width and its height.
			searchEnginesLayout.addView(engineView, activity.getResources()
					.getDimensionPixelSize(R.dimen.yahoo_popupwindow_height),
					activity.getResources().getDimensionPixelSize(
							R.dimen.yahoo_popupwindow_height));
		}

		// Popup windows ui
		popupWindow = new PopupWindow(searchEnginesLayout, width, getResources()
				.getDimensionPixelSize(R.dimen.yahoo_popupwindow_height), true);
		// The constructor's true makes the popup focusable, so it takes key and touch focus while
		// shown.
		popupWindow.setTouchable(true);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_engines_popup_drawable));
		popupWindow.showAsDropDown(searchBar, 0, getResources()
				.getDimensionPixelSize(R.dimen.yahoo_popupwindow_margin_top));
		// Every dismissal, including one after an engine is picked, calls hideSearchPanel.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				hideSearchPanel();
			}
		});
	}

	/**
	 * 获取mysearch的联想
	 */
	private void loadMySearchWords(final String inputString) {
		// Empties the suggestion adapter, then shows local matches at once only if the suggestion
		// list is already selected. setSearchFocusedInternal calls this before
		// showRecordList(false), so there the local matches wait for the network result.
		AdLog.d(TAG, "getMySearchWords inputString : " + inputString);

		// This list is filled here and then appended to by the background runnable before the main
		// thread hands it to the adapter.
		final ArrayList<SearchRecord> mysearchRecords = new ArrayList<SearchRecord>();
		mySearchAdapter.setItems(mysearchRecords, "");
		List<SearchRecord> items = recordStore.searchRecords(inputString);
		if (items.size() > 0) {
			mysearchRecords.addAll(items);
			if (!showRecords && !TextUtils.isEmpty(inputString.trim())) {
				mySearchAdapter.setItems(mysearchRecords, inputString);
			}
		}

		// Encoded once on the calling thread, since the runnable uses it later.
		final String inputStringEncoded = Uri.encode(inputString);
		// Both runnables read this to drop stale responses.
		lastSearchText = inputString;

		try {

			// Drops any fetch not yet run, so with the 250 ms delay only the last keystroke of a
			// burst sends a query: "a", "ab" and "abc" within 250 ms send one query, for "abc".
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// num is 8 minus the local match count, e.g. 3 local matches give num=5, so
					// the merged list aims at eight rows.
					try {
						// 查询的网址
						String url = suggestionUrl + "?hi=0&num="
								+ (8 - recordStore.searchRecords(lastSearchText)
										.size()) + "&q=" + inputStringEncoded;
						URL searchUrl = new URL(url);
						HttpResponse response = HttpRequester.request(searchUrl,
								null, true);

						// Non-OK statuses add nothing, leaving only local matches.
						int status = response.getStatusLine().getStatusCode();
						if (status == HttpURLConnection.HTTP_OK
								&& status == HttpURLConnection.HTTP_OK) {

							// 返回当前查询的网址内容
							String page = HttpRequester.readContent(response);

							// Element 0 is expected to echo the query, and element 1 to hold the
							// suggestion strings.
							JSONArray responseJson = new JSONArray(page);

							// 获取返回json串中的返回的问题
							final String returnTitle = responseJson
									.getString(0);

							/*
							 * 当前mysearch返回的问题和当前输入的内容不一样时不处理
							 */
							if (!lastSearchText
									.equalsIgnoreCase(returnTitle)) {
								// A response whose echo differs from the latest input, ignoring
								// case, is stale and discarded.
								return;
							}

							JSONArray array = (JSONArray) responseJson.get(1);
							// Keeps non-empty suggestions containing the lowercased input;
							// contains is case-sensitive, so typing "Abc" matches on "abc". Remote
							// items are appended after local matches.
							for (int i = 0; i < array.length(); i++) {
								if (!TextUtils.isEmpty(array.getString(i))
										&& array.getString(i).contains(
												lastSearchText
														.toLowerCase())) {
									mysearchRecords.add(new SearchRecord(array
											.getString(i), 1));
								}
							}

							// 当前显示的是mySearch列表的时候执行
							if (!showRecords) {
								// Results arrive only if the suggestion list is still selected;
								// otherwise they are dropped.
								mainHandler.post(new Runnable() {

									@Override
									public void run() {
										// 输入内容不为空时刷新联想列表
										if (!TextUtils
												.isEmpty(lastSearchText)) {
											mySearchAdapter.setItems(
													mysearchRecords,
													lastSearchText.trim());
										}
									}
								});
							}
						}
					} catch (Exception e) {
						// Network, HTTP and JSON errors are only logged, and the list keeps its
						// local matches.
						AdLog.e(TAG, "getMySearchWords ---> " + e.getMessage());
					}
				}
			}, 250);
		} catch (Exception e) {
			AdLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * 根据输入框焦点切换列表显示
	 */
	private void setSearchFocusedInternal(boolean focused) {
		AdLog.d(TAG, "setSearchFocusedInternal");
		// Focus shows history for empty text or suggestions otherwise; losing focus hides both
		// lists and the keyboard.
		if (focused) {
			// 发送输入框获得焦点的统计信息
			StatsTracker.getInstance(getContext()).recordSearchFocus();
			String editable = searchEditText.getEditableText().toString();
			if (TextUtils.isEmpty(editable)) {
				clearArea.setVisibility(View.GONE);
				logoDivider.setVisibility(View.GONE);

				records = recordStore.getAllRecords();
				recordAdapter.setItems(records);
				showRecordList(true);
			} else {
				clearArea.setVisibility(View.VISIBLE);
				logoDivider.setVisibility(View.VISIBLE);

				loadMySearchWords(editable);
				showRecordList(false);
			}
		} else {
			mySearchListView.setVisibility(View.GONE);
			recordsListView.setVisibility(View.GONE);
			toggleSoftInput(true);
		}
	}

	/**
	 * 显示记录列表界面
	 *
	 * @param record 是否显示记录列表，否则显示mySearch列表
	 */
	private void showRecordList(boolean record) {
		// showRecords is volatile because the background fetch reads it. The shown stat fires only
		// when the history list has rows.
		if (record) {
			showRecords = true;
			if (recordsListView.getCount() > 0) {
				StatsTracker.getInstance(getContext()).recordRecordsShown();
			}
			mySearchListView.setVisibility(View.GONE);
			recordsListView.setVisibility(View.VISIBLE);
		} else {
			showRecords = false;
			mySearchListView.setVisibility(View.VISIBLE);
			recordsListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭或弹出软键盘
	 */
	private void toggleSoftInput(boolean close) {
		// Closing uses the input box's window token; opening uses the token of the activity's
		// currently focused view.
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (close) {
			inputMethodManager.hideSoftInputFromWindow(
					searchEditText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputMethodManager.showSoftInputFromInputMethod(activity
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public boolean isSearchFocused() {
		return searchBarFocused;
	}

	/**
	 * 搜索输入框获焦监听。
	 */
	public void setOnSearchBarOnFocusListener(SearchBarFocusListener listener) {
		searchBarFocusListener = listener;
	}

	public void setOnSearchItemClickListener(SearchItemSelectListener listener) {
		searchItemListener = listener;
	}

	/**
	 * Callback types set through the setters above.
	 */
	public interface SearchBarFocusListener {
		void onSearchBarFocusChanged(boolean focused);
	}

	public interface SearchItemSelectListener {
		void onSearchItemSelected(String url);
	}
	
	public interface SearchItemClickListener {
		
	}

	/**
	 * 隐藏搜索弹出框。
	 */
	public void hideSearchPanel() {
		// When the box is focused, clearFocus drives onFocusChange, which resets the flag,
		// notifies and hides the lists. Otherwise the flag is reset and the listener told
		// directly, but only when a listener is set.
		if (searchEditText.isFocused()) {
			searchEditText.clearFocus();
		} else {
			if (searchBarFocusListener != null) {
				searchBarFocused = false;
				searchBarFocusListener.onSearchBarFocusChanged(false);
			}
		}

	}

	public void clearSearchInput() {
		// Runs the TextWatcher, which shows history if the bar is focused.
		searchEditText.setText("");
		clearArea.setVisibility(View.GONE);
		logoDivider.setVisibility(View.GONE);
	}

	private boolean isMySearchVisible() {
		return mySearchListView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 停止后台线程并清除待处理的消息
	 */
	public void onDestroy() {
		// After quit, posts to handler are not run, so later typing fetches no suggestions;
		// pending main-thread posts are dropped too.
		handlerThread.quit();
		handler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Points the suggestion queries at another server; the query string is added to it.
	 */
	public static void setSuggestionUrl(String url) {
		// Static, so it applies to every instance.
		suggestionUrl = url;
	}

	public void setCurrentSearchContent(String content) {
		searchEditText.setText(content);
	}

	/**
	 * Null until setSourceTag, in which case the type parameter carries the text "null".
	 */
	private String sourceTag;

	public void setSourceTag(String source) {
		sourceTag = source;
	}

	/**
	 * The input is appended encoded, so each engine URL must end where the query belongs. Yahoo
	 * also gets a type parameter taken from sourceTag.
	 */
	public String buildSearchUrl(String input) {
		// Engine URLs end where the query belongs: an engine URL ending in "q=" with input "a b"
		// gives "...q=a%20b". The engine whose name matches the literal below also gets "&type="
		// plus sourceTag.
		String searchUrl = defaultEngine.url + Uri.encode(input);
		if (defaultEngine.name.equals("Yahoo")) {
			searchUrl += "&type=" + sourceTag;
		}
		return searchUrl;
	}

}
