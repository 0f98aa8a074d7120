/*
 * Drives the charge center's main menu inside a host activity. onCreate reads the main menu from
 * ChargeSession and splits its grid list into two entries for the inquiry and help buttons, plus
 * the grid items. It then builds the layout and grid and starts an icon download for the first
 * uncached image. A grid tap leads to requestGridData, which registers a receiver, shows a wait
 * dialog and enqueues request 1001. handleGridResponse turns the reply into a card menu or help
 * info and opens the next screen. The exiting flag stops new icon downloads once the menu is left,
 * and onClose unregisters any pending receiver.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.FileCache;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.third.activity.base.BaseFunsDelegate;
import com.mellario.pay.plugin.v1181.third.model.ActivityCallback;
import com.mellario.pay.plugin.v1181.third.model.AppInfo;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.pay.plugin.v1181.third.service.RequestService;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.Grid;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.MainMenu;

import java.net.URLEncoder;
import java.util.List;

/**
 * 主菜单界面处理。主要业务流程包括：菜单项目转化为界面元素。
 */
public final class MainMenuActivity extends ActivityCallback {
	/**
	 * 本地日志记录。
	 */
	private static LogTag LOG = LogTag.create("[MainMenuActivity]");

	/**
	 * 用于展现主菜单的ViewGroup。
	 */
	View mainMenuView;

	// 主菜单数据，显示到下面的应用表格中
	private MainMenu mainMenu = null;

	// 用于显示用户提示信息的字符串
	private TextView userHintView = null;

	// 应用主菜单Gridview组件
	private GridView gridView = null;

	// 主菜单网格列表
	private List<Grid> gridList = null;

	// 主菜单中，具体的菜单项目
	List<Grid> gridItems = null;

	/**
	 * The first two entries of gridList: entry 0 decides whether the inquiry button shows, and
	 * entry 1 decides the help button. gridItems holds the rest from index 2 on, so grid position
	 * 0 is gridList entry 2. Both are subList views of gridList.
	 */
	List<Grid> menuGrids = null;

	// 主显示列表的初始化
	GridAdapter adapter = null;

	// 加载图片异步任务
	private GridIconLoadTask loadTask = null;

	// 网格点击跳转的Intent
	Intent intent = null;

	// 广播接收器，用于从服务器端获取信息
	BroadcastReceiver receiver = null;

	// 图片、背景等资源缓存
	FileCache imageCache = null;

	// 当前被选中的网格对象
	Grid selectedGrid;

	// 卡信息菜单
	CardInfoMenu cardInfoMenu = null;

	// 帮助信息
	HelpInfo helpInfo = null;

	// appinfo信息
	private AppInfo appInfo = null;

	// 界面容器
	BaseFunsDelegate activityHost = null;

	// 交互连接服务
	RequestService service = null;

	// 退出标志，用于阻止异步加载图片线程的重复初始化执行
	Boolean exiting = false;

	/**
	 * Hidden with INVISIBLE when menuGrids entry 0 is disabled; it keeps its layout space and its
	 * click listener.
	 */
	private Button inquiryButton = null;

	/**
	 * Hidden with INVISIBLE when menuGrids entry 1 is disabled, in the same way as the inquiry
	 * button.
	 */
	private Button helpButton = null;

	/**
	 * 当前被选中的网格项目索引
	 */
	int selectedIndex = -1;

	/**
	 * 最近一次下载完成的网格图片索引，下载失败时为-1
	 */
	int downloadedIndex = -1;

	/**
	 * 构造函数。
	 * @param host 基础活动窗口
	 */
	public MainMenuActivity(BaseFunsDelegate host) {
		this.activityHost = host;
	}

	/**
	 * 从本地缓存读取网格图片，读取失败时删除缓存文件。
	 * @return 图片，不存在时为null
	 */
	static Bitmap loadGridBitmap(MainMenuActivity activity, int index) {
		// The index is into gridItems, not gridList, so it is offset by the two button entries.
		Grid grid = activity.gridItems.get(index);
		String imgurl;
		if (grid.getImageUrl() != null) {
			// The URL is URL-encoded to form one file name under the cache directory;
			// downloadMissingImages uses the same naming to test for cached files.
			imgurl = URLEncoder.encode(grid.getImageUrl());
		} else {
			imgurl = null;
		}
		Bitmap bitmap;
		if (imgurl != null && activity.imageCache.exists("Android/data/com.mellario.pay/res/" + imgurl)) {
			// The last argument is true exactly when the grid is disabled.
			bitmap = ResourceLookup.loadBitmap(activity.imageCache, "Android/data/com.mellario.pay/res/", imgurl,
					Boolean.valueOf(!grid.isEnable()));
			if (bitmap == null) {
				// A cached file that fails to decode is deleted, so the next downloadMissingImages
				// pass finds it missing and starts a download for it; this call still returns
				// null.
				activity.imageCache.getFile("Android/data/com.mellario.pay/res/" + imgurl).delete();
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 注册接收器并请求网格数据。
	 */
	static void requestGridData(MainMenuActivity activity, Grid grid) {
		//开启接收器
		activity.receiver = new GridDataReceiver(activity);
		IntentFilter intentFilter = new IntentFilter("mainInfoAction");
		// The receiver listens for "mainInfoAction", the same string put as action_tag below, and
		// is registered before the request is enqueued.
		activity.activityHost.activity.registerReceiver(activity.receiver, intentFilter);
		// The wait dialog gets a ReceiverDismissListener for this activity, which runs whenever
		// the dialog is dismissed.
		activity.activityHost.showWaitDialog(ResourceLookup.getString("R.string.GET_DATA_WAITING_HINT"),
				true, null, new ReceiverDismissListener(activity));

		activity.intent = new Intent();
		// Remembered because handleGridResponse branches on this grid's type when the reply
		// arrives.
		activity.selectedGrid = grid;
		activity.intent.putExtra("grid_type", activity.selectedGrid);
		activity.intent.putExtra("action_tag", "mainInfoAction");
		activity.intent.putExtra("request_type_tag", 1001);

		activity.service.enqueue(activity.intent);
	}

	/**
	 * 处理网格数据请求的返回结果。
	 * @return 是否处理成功
	 */
	static boolean handleGridResponse(MainMenuActivity activity, ResponseInfo info) {
		boolean success;
		// Any code other than 200 is a failure. A 401 opens an exit dialog; other codes show a
		// fail popup. Either way the server's msgTip is shown when present, otherwise a generic
		// server-error string, and the method returns false.
		if (info.getMsgCode() != 200) {
			String message = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				message = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				activity.activityHost.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			} else {
				activity.activityHost.showPopupWindow(activity.mainMenuView,
						ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), message);
			}
			success = false;
		} else {
			// Grid type 6 expects a card menu and type 9 expects help info; any other type gets
			// the unusable-grid popup and returns false.
			if (activity.selectedGrid.getGridType() == 6) {
				activity.cardInfoMenu = (CardInfoMenu) FormObjectConverter.fromJson(info.getResponseData(),
						new CardInfoMenuToken(activity).getType());
				// A null menu, card info or constraint list is reported with the timeout hint, and
				// the method returns false before ChargeSession is updated.
				if (activity.cardInfoMenu == null || activity.cardInfoMenu.getCardInfo() == null
						|| activity.cardInfoMenu.getConstraints() == null) {
					activity.activityHost.showPopupWindow(activity.mainMenuView,
							ResourceLookup.getResourceId("R.drawable.sm_fail"),
							ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
							ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
					return false;
				}
				activity.activityHost.closeDialog();
				// exiting is set before leaving, so this menu starts no further icon download
				// tasks.
				activity.exiting = true;
				int cardIndex = activity.cardInfoMenu.getCardInfo().getCardIndex();
				ChargeSession.setCardInfoMenu(activity.cardInfoMenu);
				// 根据卡类型进入不同的输入界面
				if (cardIndex != 58 && cardIndex != 200) {
					new InputCardInfoPresenter(activity.activityHost).onCreate(null);
				} else {
					new BankCardInputActivity(activity.activityHost).onCreate(null);
				}
			} else {
				if (activity.selectedGrid.getGridType() != 9) {
					activity.activityHost.showPopupWindow(activity.mainMenuView,
							ResourceLookup.getResourceId("R.drawable.sm_warning"),
							ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
							ResourceLookup.getString("R.string.GRID_UNABLE_HINT"));
					return false;
				}
				activity.helpInfo = (HelpInfo) FormObjectConverter.fromJson(info.getResponseData(),
						new HelpInfoToken(activity).getType());
				if (activity.helpInfo == null || activity.helpInfo.getTitle() == null
						|| activity.helpInfo.getData() == null) {
					activity.activityHost.showPopupWindow(activity.mainMenuView,
							ResourceLookup.getResourceId("R.drawable.sm_fail"),
							ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
							ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
					return false;
				}
				activity.activityHost.closeDialog();
				// As on the card path, exiting is set before the help screen is started.
				activity.exiting = true;
				ChargeSession.setHelpInfo(activity.helpInfo);
				// The intent carries no extras; the help info reaches the next screen only through
				// ChargeSession.
				Intent helpIntent = new Intent();
				helpIntent.setClassName(activity.activityHost.activity.getPackageName(),
						"com.mellario.pay.third.activity.impl.HelpActivity");
				activity.activityHost.activity.startActivity(helpIntent);
			}
			success = true;
		}
		return success;
	}

	/**
	 * 启动网络图片下载任务。
	 * 如果本地资源文件存在，则不会启动下载过程。
	 * @return 是否启动了下载任务
	 */
	final boolean downloadMissingImages() {
		String indexString = null;
		// 检测当前所有网格图片是否已下载到本地，如果已下载到本地，则不会重新下载
		for (int i = 0; i < gridItems.size(); i++) {
			Grid g = gridItems.get(i);
			if (g.getImageUrl() == null) {
				continue;
			}
			String imgurl = URLEncoder.encode(g.getImageUrl());
			String path = "Android/data/com.mellario.pay/res/" + imgurl;
			if (imageCache.exists(path)) {
			} else {
				// 当前手机存储中不存在
				indexString = "" + i;
				break;
			}
		}

		// 如果有需要，则进行图片下载
		boolean runThread = false;
		// Nothing starts when every image is cached or the menu is exiting; the return value tells
		// whether a task was launched.
		if (indexString != null) {
			if (!exiting) { // 如果当前不处于退出状态
				loadTask = new GridIconLoadTask(this);
				loadTask.execute(indexString);
				runThread = true;
			}
		}
		return runThread;
	}

	static void clearReceiver(MainMenuActivity activity) {
		// Nulls the field without unregistering, so onClose then skips unregisterReceiver for it.
		activity.receiver = null;
	}

	/**
	 * 页面退出后，关闭相应的数据连接信息。
	 */
	@Override
	public final void onClose() {
		// Set first, so a later downloadMissingImages call on this menu starts no task.
		exiting = true;
		// The null check skips unregistering when no request receiver is held.
		if (receiver != null) {
			activityHost.activity.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onClose();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Registers this menu as the session's current callback before anything else is set up.
		ChargeSession.setCallback(this);
		// 初始化交互服务类
		service = new RequestService(
				activityHost.activity.getApplicationContext(), "[MainMenuActivity]");
		// 获取AppInfo信息
		appInfo = ChargeSession.getAppInfo();
		// 获取当前的主页图拓扑
		mainMenu = ChargeSession.getMainMenu();
		// gridList needs at least two entries: with fewer, subList(2, size) or subList(0, 2)
		// throws IndexOutOfBoundsException. Example: six grids give 2 button entries and 4 grid
		// items.
		gridList = mainMenu.getGridList();
		gridItems = gridList.subList(2, gridList.size());
		menuGrids = gridList.subList(0, 2);

		// Reset on each build, so a menu recreated after leaving can download icons again.
		exiting = false;

		// 打开资源图片缓存
		imageCache = new FileCache(
				activityHost.activity.getApplicationContext());
		// The cache directory is created before the first exists check in downloadMissingImages.
		imageCache.createDirectory("Android/data/com.mellario.pay/res/");

		// 设置当前界面的内容
		activityHost.activity.setContentView(ResourceLookup.getResourceId("R.layout.main_sm_menu"));
		
		//重新设置界面伸缩显示
		View childContent=activityHost.activity.findViewById(ResourceLookup.getResourceId("R.id.main_menu_ll"));
		Display display=activityHost.activity.getWindowManager().getDefaultDisplay();
		int screenWidth=display.getWidth();
		int screenHeight=display.getHeight();
		// The content root is sized to the full display in pixels, then given 15dp side padding
		// and 32dp top and bottom padding.
		childContent.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,screenHeight));
		childContent.setPadding(FormObjectConverter.dpToPx(activityHost.activity, 15), FormObjectConverter.dpToPx(activityHost.activity, 32), FormObjectConverter.dpToPx(activityHost.activity, 15), FormObjectConverter.dpToPx(activityHost.activity, 32));
		
		mainMenuView = activityHost.activity
				.findViewById(ResourceLookup.getResourceId("R.id.main_menu"));
		userHintView = (TextView) activityHost.activity
				.findViewById(ResourceLookup.getResourceId("R.id.user_hint"));
		// 查询按钮
		inquiryButton = (Button) activityHost.activity.findViewById(ResourceLookup
				.getResourceId("R.id.btn_inquiry"));
		if (menuGrids.size() > 0) {
			// A disabled entry only hides the button; the size check guards a list with no entry
			// 0.
			if (!(menuGrids.get(0).isEnable())) {
				inquiryButton.setVisibility(View.INVISIBLE);
			}
		}
		inquiryButton.setOnClickListener(new OpenQueryResultClickListener(this));

		helpButton = (Button) activityHost.activity.findViewById(ResourceLookup
				.getResourceId("R.id.btn_help"));
		if (menuGrids.size() > 1) {
			if (!(menuGrids.get(1).isEnable())) {
				helpButton.setVisibility(View.INVISIBLE);
			}
		}
		helpButton.setOnClickListener(new HelpButtonClickListener(this));

		// 设置文字显示提示
		userHintView.setGravity(Gravity.CENTER_VERTICAL);
		// The hint is set only when non-null; otherwise the layout's own text stays.
		if (appInfo.getAppHint() != null)
			userHintView.setText(appInfo.getAppHint());

		// 主菜单网格
		gridView = (GridView) activityHost.activity
				.findViewById(ResourceLookup
				.getResourceId("R.id.main_menu_gridview"));

		// The adapter is sized by gridItems, so grid positions match the gridItems indexes used by
		// MainMenuItemClickListener and loadGridBitmap.
		adapter = new GridAdapter(this, gridItems.size());
		gridView.setAdapter(adapter);
		// 初始化所有的接入按钮
		gridView.setOnItemClickListener(new MainMenuItemClickListener(this));

		//下载菜单图标
		downloadMissingImages();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns true for every key code, not only back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 调用父类对象的关闭方法
			this.onClose();
			// 关闭当前Activty
			activityHost.activity.finish();
		}
		return true;
	}
}
