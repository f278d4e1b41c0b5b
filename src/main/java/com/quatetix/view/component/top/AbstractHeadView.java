/*
 * Builds the header bar for a screen that hosts a WebView. Each constructor stores the title,
 * button mode, title type and listeners, then calls either init() for the standard header or
 * initSquare() for the four-tab header; getView() returns the result. init() wires every button in
 * the layout, hides most of them, then a switch on the button mode shows the chosen set; the title
 * is shown either as a TextView or as a Spinner. The built-in listeners act on the shared activity
 * and webView fields through WebViewUtil or intents. initSquare() highlights the current tab and
 * calls showSlipAnimation(), which reads and then updates the previous tab kept in ConfigInfo, so
 * the slide depends on the order in which square headers are built.
 */
package com.quatetix.view.component.top;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rdweiba.third.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.more.SearchActivity;
import com.quatetix.view.upload.UploadMessageActivity;

import java.io.UnsupportedEncodingException;

/**
 * 头部公共标题内容
 */
public abstract class AbstractHeadView implements ITopButtonId, IURL
{
    /**
     * Host activity; every listener and both init paths use it, and its webView is read whenever
     * webView is still null.
     */
    protected MyActivity activity = null;
    /**
     * WebView that the back, refresh and URL-loading actions act on; filled from activity.webView
     * the first time init() or initSquare() runs while it is null.
     */
    protected WebView webView = null;
    private LOG logger = LOG.getLogger(AbstractHeadView.class);

    /**
     * Spinner entries; used only when type is TYPE_SPINNER, where the length of the first entry
     * also picks the item layout.
     */
    private String[] spinnerStrings = null;

    /**
     * Attached to the spinner on every init() call, even when the spinner ends up hidden; null
     * leaves it without a listener.
     */
    private OnItemSelectedListener itemSelectedListener = null;
    /**
     * When non-null it replaces the default refresh, search and add-friend handlers, and it is the
     * only handler set on the queding, sousuotiaojian, huifu, fabupinglun, queren and no buttons,
     * which get no handler when it is null.
     */
    private OnClickListener clickListener = null;
    /**
     * Spinner position applied after the adapter is set; 0 or a negative value leaves the
     * spinner's own first selection.
     */
    private int defaultSpinnerIndex = 0;

    /**
     * Root header view built by init() or initSquare() and handed out by getView(); null until one
     * of them has run.
     */
    protected View view;
    protected String titleString;
    /**
     * Title mode checked against TYPE_SPINNER and TYPE_TEXTVIEW; any other value shows the
     * spinner, the same as TYPE_SPINNER.
     */
    protected int type;
    /**
     * Button mode compared against the BUTTON_* constants in init() and initSquare() to decide
     * which buttons are shown.
     */
    protected int button;

    /**
     * Request code for the upload screen; its result is delivered to the host activity, not to
     * this class.
     */
    private final int REQUEST_CODE = 11;

    /**
     * Current tab of the square header; 71 to 74 each highlight one tab, and these are the same
     * codes the tab listeners pass to URLUtil.getFomartURL and that ConfigInfo stores as the
     * former title.
     */
    protected int squareTitle;

    /**
     * Read only in the BUTTON_SHUAXIN case: false makes the back button INVISIBLE, keeping its
     * space, instead of VISIBLE. Only the constructor that takes it can set it to false.
     */
    private boolean hasBackButton = true;
    
    /**
     * Reacts only to clicks from R.id.backbutton; a click from any other view falls through to the
     * default branch and does nothing.
     */
    private OnClickListener backButtonListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.backbutton:
                    if (activity != null)
                    {
                        WebViewUtil.goBack(activity, webView);
                    }
                    else
                    {
                        logger.info("[backButtonListener]activity is null");
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Default refresh action, used when no clickListener is supplied; with a null activity the
     * click does nothing.
     */
    private OnClickListener defaultRefreshListener = new OnClickListener()
    {

        public void onClick(View v)
        {
            if (activity != null)
            {
                WebViewUtil.refresh(activity, webView);
            }

        }
    };
    private OnClickListener publishListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.publishbutton:
                    // A login tag of 1 is treated as not logged in: a toast saying the user is not
                    // logged in and cannot view this information is shown, and break skips
                    // starting the upload screen.
                    if(ConfigInfo.getTagLogin() == 1)
                    {
                        Toast.makeText(activity, "您还没有登录，不能查看这些信息", Toast.LENGTH_LONG).show();
                        break;
                    }
                    
                    Intent intent = new Intent(activity, UploadMessageActivity.class);
                    intent.putExtra("MessageType", 2);

                    // REORDER_TO_FRONT brings an existing UploadMessageActivity instance forward
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivityForResult(intent, REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the page built for URL code 70 into webView, passing true as the 302 flag; an encoding
     * failure while building the URL is printed and the click is dropped.
     */
    private OnClickListener addFriendListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            if (webView != null)
            {
                try
                {
                    String url = URLUtil.getFomartURL(70, null);
                    WebViewUtil.overrideUrlLoading(activity, webView, url, true);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                logger.warn("WoDeWeiBaId,web view is null.");
            }

        }
    };

    /**
     * Opens SearchActivity with a plain startActivity, expecting no result; used by init() only
     * when clickListener is null, and always by initSquare().
     */
    protected final OnClickListener searchListener = new OnClickListener()
    {
        public void onClick(View v)
        {

            if (activity != null)
            {
                Intent intent = new Intent(activity, SearchActivity.class);
                activity.startActivity(intent);
            }
        }
    };

    /**
     * The only constructor that builds the square header; type is left at 0, and no clickListener
     * or spinner is used.
     */
    public AbstractHeadView(final MyActivity activity, String titleString, int buttonId,
            int titleType, int squareTitle)
    {
        this.activity = activity;
        this.titleString = titleString;
        this.button = buttonId;
        this.type = titleType;
        this.squareTitle = squareTitle;
        initSquare();
    }

    /**
     * Text-title constructor: the type is forced to TYPE_TEXTVIEW and hasBackButton stays true.
     */
    public AbstractHeadView(final MyActivity activity, String titleString, int buttonId,
            OnClickListener clickListener)
    {
        this.activity = activity;
        this.titleString = titleString;
        this.button = buttonId;
        this.clickListener = clickListener;
        this.type = TYPE_TEXTVIEW;
        init();
    }

    /**
     * No clickListener is given here, so each button that has a default handler gets that default.
     */
    public AbstractHeadView(final MyActivity activity, String section, int buttonId,
            int type, boolean hasBackButton)
    {
        this.activity = activity;
        this.titleString = section;
        this.button = buttonId;
        this.type = type;
        this.hasBackButton = hasBackButton;
        init();
    }

    /**
     * Delegates with spinner index 0, which means no explicit selection is made.
     */
    protected AbstractHeadView(final MyActivity activity, String title, int buttonId,
            int type, OnClickListener clickListener, String[] spinnerStrings,
            AdapterView.OnItemSelectedListener itemSelectedListener)
    {
        this(activity, title, buttonId, type, clickListener, spinnerStrings, itemSelectedListener, 0);

    }
    
    protected AbstractHeadView(final MyActivity activity, String title, int buttonId,
            int type, OnClickListener clickListener, String[] spinnerStrings,
            AdapterView.OnItemSelectedListener itemSelectedListener, int defaultSpinerIndex)
    {
        this.activity = activity;
        this.titleString = title;
        this.button = buttonId;
        this.type = type;
        this.clickListener = clickListener;
        this.spinnerStrings = spinnerStrings;
        this.itemSelectedListener = itemSelectedListener;
        this.defaultSpinnerIndex = defaultSpinerIndex;
        init();

    }

    /**
     * Spinner-only constructor: titleString stays null and the type is forced to TYPE_SPINNER, so
     * the title TextView is hidden anyway.
     */
    public AbstractHeadView(MyActivity activity, String[] spinnerStrings,
                            OnItemSelectedListener itemSelectedListener,
                            int buttonId, OnClickListener clickListener)
    {
        this.activity = activity;
        this.spinnerStrings = spinnerStrings;
        this.itemSelectedListener = itemSelectedListener;
        this.button = buttonId;
        this.clickListener = clickListener;
        this.type = TYPE_SPINNER;
        init();
    }

    /**
     * Hook that the tab listeners call so a subclass can change how URLs load; this base version
     * passes the activity and webView fields to WebViewUtil.
     */
    protected void overrideUrlLoading(MyActivity activityContext, WebView view,
                                      String url, boolean is302Flag)
    {
        WebViewUtil.overrideUrlLoading(activity, webView, url, is302Flag);
    }

    // 装主体数据并按要求显示各按键
    protected void init()
    {
        // Lazily takes the activity's WebView; activity must be non-null by this point or this
        // line throws.
        if (webView == null)
        {
            webView = activity.webView;
        }

        // Inflated without a parent, so the layout params set below give whichever container adds
        // getView() full width and wrap-content height.
        view = LayoutInflater.from(activity).inflate(R.layout.headview, null);

        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        ImageButton backButton = (ImageButton) view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(backButtonListener);
        backButton.setVisibility(View.VISIBLE);

        ImageButton publishButton = (ImageButton) view.findViewById(R.id.publishbutton);
        publishButton.setOnClickListener(publishListener);
        backButton.setVisibility(View.GONE);

        Spinner spinner = (Spinner) view.findViewById(R.id.spnner);
        spinner.setOnItemSelectedListener(itemSelectedListener);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(titleString);

        switch (type)
        {
            case TYPE_SPINNER:
                int resource = R.layout.browser_spinner;
                // For example, a first entry of 3 characters selects browser_spinner_thin, while 4
                // or more keeps browser_spinner; a null or empty array also keeps browser_spinner.
                if(spinnerStrings != null && spinnerStrings.length > 0){
                    String section = spinnerStrings[0];
                    int len = section.length();
                    
                    /*
                     * Picks the spinner layout by the length of the first item.
                     */
                    if(len < 4)
                    {
                        resource = R.layout.browser_spinner_thin;
                        logger.info("[init]fat spinner");
                    }
                    else
                    {
                        logger.info("[init]thin spinner");
                    }
                }
                
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                        resource, spinnerStrings);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                
                // Only positive indices are applied, and they are applied with animation.
                if (defaultSpinnerIndex > 0)
                {
                    spinner.setSelection(defaultSpinnerIndex, true);
                }

                spinner.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                break;
            case TYPE_TEXTVIEW:
                spinner.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                break;
            // Unknown title types fall back to spinner mode.
            default:
                spinner.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                break;
        }

        // Each action button below first gets its listener and is then hidden; the button switch
        // further down reveals only those for the chosen mode, and hidden buttons keep their
        // listeners.
        ImageButton shuaxinButton = (ImageButton) view.findViewById(R.id.shuaxinbutton);
        if (clickListener == null)
        {
            shuaxinButton.setOnClickListener(defaultRefreshListener);
        }
        else
        {
            shuaxinButton.setOnClickListener(clickListener);
        }
        shuaxinButton.setVisibility(View.GONE);
        ImageButton chazhaoButton = (ImageButton) view.findViewById(R.id.chazhaobutton);
        if (clickListener == null)
        {
            chazhaoButton.setOnClickListener(searchListener);
        }
        else
        {
            chazhaoButton.setOnClickListener(clickListener);
        }
        chazhaoButton.setVisibility(View.GONE);
        ImageButton addfriendButton = (ImageButton) view.findViewById(R.id.addfriend);
        if (clickListener == null)
        {
            addfriendButton.setOnClickListener(addFriendListener);
        }
        else
        {
            addfriendButton.setOnClickListener(clickListener);
        }

        addfriendButton.setVisibility(View.GONE);
        ImageButton quedingButton = (ImageButton) view.findViewById(R.id.quedingbutton);
        quedingButton.setOnClickListener(clickListener);
        quedingButton.setVisibility(View.GONE);
        ImageButton sousuotiaojianButton = (ImageButton) view
                .findViewById(R.id.sousuotiaojianbutton);
        sousuotiaojianButton.setOnClickListener(clickListener);
        sousuotiaojianButton.setVisibility(View.GONE);
        ImageButton huifuButton = (ImageButton) view.findViewById(R.id.huifubutton);
        huifuButton.setOnClickListener(clickListener);
        huifuButton.setVisibility(View.GONE);

        ImageButton fabupinglunButton = (ImageButton) view
                .findViewById(R.id.fabupinglunbutton);
        fabupinglunButton.setOnClickListener(clickListener);
        fabupinglunButton.setVisibility(View.GONE);

        ImageButton querenButton = (ImageButton) view.findViewById(R.id.querenbutton);
        querenButton.setOnClickListener(clickListener);
        querenButton.setVisibility(View.GONE);

        ImageButton noButton = (ImageButton) view.findViewById(R.id.nobutton);
        noButton.setOnClickListener(clickListener);
        noButton.setVisibility(View.GONE);
        // Before this switch the back button is GONE and the publish button keeps the visibility
        // from the layout; a value matching no case, or the default branch, leaves both as they
        // are.
        switch (button)
        {

            case BUTTON_QUEDING:
                publishButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                quedingButton.setVisibility(View.VISIBLE);
                break;

            case BUTTON_QUEREN:
                publishButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                querenButton.setVisibility(View.VISIBLE);
                break;
            // The only case that consults hasBackButton.
            case BUTTON_SHUAXIN:
                publishButton.setVisibility(View.GONE);
                if (hasBackButton)
                {
                    backButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    backButton.setVisibility(View.INVISIBLE);
                }
                shuaxinButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_CHAZHAO:
                publishButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                chazhaoButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_SOUSUOTIAOJIAN:
                publishButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                sousuotiaojianButton.setVisibility(View.VISIBLE);
                break;

            case BUTTON_HUIFU:
                publishButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                huifuButton.setVisibility(View.VISIBLE);
                break;

            case BUTTON_FABUPINGLUN:
                publishButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                fabupinglunButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_NOBUTTON:
                publishButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                noButton.setVisibility(View.INVISIBLE);
                break;
            // The only mode that shows the publish button and hides the back button.
            case BUTTON_ADDFRIEND:
                backButton.setVisibility(View.GONE);
                publishButton.setVisibility(View.VISIBLE);
                addfriendButton.setVisibility(View.VISIBLE);
                break;
            // The refresh button is made INVISIBLE rather than GONE, so its space in the row stays
            // reserved.
            case BUTTON_BACK:
                backButton.setVisibility(View.VISIBLE);
                shuaxinButton.setVisibility(View.INVISIBLE);
                break;
            // Hides both back and refresh; every other action button was already hidden above.
            case NO_BUTTON:
                backButton.setVisibility(View.GONE);
                shuaxinButton.setVisibility(View.GONE);
                break;


            default:
                break;
        }

    }

    /**
     * 广场头部初始画面，横向排列。
     */
    protected void initSquare()
    {
        // Same lazy WebView lookup as in init(); activity must be non-null.
        if (webView == null)
        {
            webView = activity.webView;
        }
        view = LayoutInflater.from(activity).inflate(R.layout.headview_square, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        // Search and refresh always get the default handlers here; the square constructor never
        // sets clickListener.
        ImageButton chazhaoButton = (ImageButton) view.findViewById(R.id.chazhaobutton);
        chazhaoButton.setOnClickListener(searchListener);
        ImageButton shuaxinButton = (ImageButton) view.findViewById(R.id.shuaxinbutton);
        shuaxinButton.setOnClickListener(defaultRefreshListener);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(titleString);

        // The tab buttons and their backgrounds are kept in fields because showSlipAnimation() and
        // subclasses reach them after this method returns.
        HotPointButton = (ImageButton) view.findViewById(R.id.HotPoint);
        HotPointButton.setOnClickListener(HotPointListener);
        JingPinButton = (ImageButton) view.findViewById(R.id.JingPin);
        JingPinButton.setOnClickListener(JingPinListener);
        FamousShopButton = (ImageButton) view.findViewById(R.id.FamousShop);
        FamousShopButton.setOnClickListener(FamousShopListener);
        BarFriendButton = (ImageButton) view.findViewById(R.id.BarFriend);
        BarFriendButton.setOnClickListener(BarFriendListener);

        HotPointButton_Bg = (ImageView) view.findViewById(R.id.HotPoint_Bg);
        JingPinButton_Bg = (ImageView) view.findViewById(R.id.JingPin_Bg);
        FamousShopButton_Bg = (ImageView) view.findViewById(R.id.FamousShop_Bg);
        BarFriendButton_Bg = (ImageView) view.findViewById(R.id.BarFriend_Bg);

        // Only BUTTON_CHAZHAO forces search and refresh to be visible; every other mode leaves the
        // layout's own visibility.
        switch (button)
        {
            case BUTTON_CHAZHAO:
                chazhaoButton.setVisibility(View.VISIBLE);
                shuaxinButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // The current tab gets its selected drawable and its background is shown; a value outside
        // 71 to 74 highlights no tab.
        switch (squareTitle)
        {
            case 71:

                HotPointButton.setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.square_hot_point_xz));
                HotPointButton_Bg.setVisibility(View.VISIBLE);
                break;
            case 72:
                JingPinButton.setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.square_jingping_xz));
                JingPinButton_Bg.setVisibility(View.VISIBLE);
                break;
            case 73:
                FamousShopButton.setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.square_famous_shop_xz));
                FamousShopButton_Bg.setVisibility(View.VISIBLE);
                break;
            case 74:
                BarFriendButton.setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.square_bar_friend_xz));
                BarFriendButton_Bg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Must run after the _Bg fields above are assigned, because it animates one of them.
        showSlipAnimation();
    }

    /**
     * Returns null if neither init() nor initSquare() has run.
     */
    public View getView()
    {
        return view;
    }

    /*
     * 广场头部横向滑动切换动画
     */
    protected void showSlipAnimation()
    {
        // ConfigInfo holds the tab of the previously built square header; 0 means none yet, so the
        // first square header shows no slide.
        int formertitle = ConfigInfo.getFormerTitle();
        if (formertitle != 0)
        {
            // 获取屏幕宽度
            int screenWidth = Integer.parseInt(ConfigInfo.getDpiWidth());
            // 单位距离
            int length = screenWidth / 4;
            // 偏移量
            int offset = length * (formertitle - squareTitle);
            System.out.println("offset = " + offset);
            // Moves only along x, from offset back to the view's own position.
            Animation animationTranslate = new TranslateAnimation(offset, 0, 0, 0);
            Animation animationAlpha = new AlphaAnimation(0.7F, 1F);

            int startTime = 280;
            int moveTime = 0;
            // With distance 2, moveTime = 280 * 2 / 3 = 186 ms under integer division; an
            // unchanged tab gives offset 0 and duration 0.
            int distance = Math.abs(formertitle - squareTitle);
            if (distance != 0)
            {
                moveTime = startTime * distance / 3;
            }
            animationTranslate.setDuration(moveTime);
            animationAlpha.setDuration(moveTime);
            // true makes both animations share one interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(animationTranslate);
            animationSet.addAnimation(animationAlpha);
            // Only the background of the current tab is animated; this relies on initSquare()
            // having filled the _Bg fields.
            switch (squareTitle)
            {
                case 71:
                    HotPointButton_Bg.startAnimation(animationSet);
                    break;
                case 72:
                    JingPinButton_Bg.startAnimation(animationSet);
                    break;
                case 73:
                    FamousShopButton_Bg.startAnimation(animationSet);
                    break;
                case 74:
                    BarFriendButton_Bg.startAnimation(animationSet);
                    break;
                default:
                    break;
            }
        }

        // Recorded even when no animation ran, so the next square header slides from this tab.
        ConfigInfo.setFormerTitle(squareTitle);
    }

    /**
     * Loads the URL for tab code 71 through the overrideUrlLoading hook; nothing happens when
     * webView is null, and an encoding failure is printed.
     */
    protected final OnClickListener HotPointListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            System.out.println("HotPointListener");
            if (webView != null)
            {
                try
                {
                    String url = URLUtil.getFomartURL(71, null);
                    overrideUrlLoading(activity, webView, url, true);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Assigned only by initSquare(); it stays null for headers built by init(), as do the other
     * tab buttons and backgrounds.
     */
    protected ImageButton HotPointButton;

    protected ImageView HotPointButton_Bg;

    /**
     * Same as the tab 71 listener, but for tab code 72.
     */
    protected final OnClickListener JingPinListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            System.out.println("JingPinListener");
            if (webView != null)
            {
                try
                {
                    String url = URLUtil.getFomartURL(72, null);
                    overrideUrlLoading(activity, webView, url, true);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    protected ImageButton JingPinButton;

    protected ImageView JingPinButton_Bg;

    /**
     * Same pattern for tab code 73, without the console trace.
     */
    protected final OnClickListener FamousShopListener = new OnClickListener()
    {
        public void onClick(View v)
        {

            if (webView != null)
            {
                try
                {
                    String url = URLUtil.getFomartURL(73, null);
                    overrideUrlLoading(activity, webView, url, true);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    protected ImageButton FamousShopButton;

    protected ImageView FamousShopButton_Bg;

    /**
     * Same pattern for tab code 74.
     */
    protected final OnClickListener BarFriendListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            if (webView != null)
            {
                try
                {
                    String url = URLUtil.getFomartURL(74, null);
                    overrideUrlLoading(activity, webView, url, true);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    protected ImageButton BarFriendButton;

    /**
     * Background shown and animated when tab 74 is current.
     */
    protected ImageView BarFriendButton_Bg;
}
