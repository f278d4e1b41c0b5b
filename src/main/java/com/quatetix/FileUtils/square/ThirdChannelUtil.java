/*
 * Turns cached per-category XML listings into lists of V8_Info or ProductInfo for display,
 * downloads the icons those listings reference, and builds the URL and request body used to query
 * a category's contents. Every reader and downloadThumb opens the same file, getFilePath(cateId),
 * so a category's file is shared state that has to be in place before they run. The readers return
 * an empty list when it is absent. The small getters pull single values out of a link string by
 * plain text search, using the tag name constants, and getProductUrl combines two of them into a
 * goods URL.
 */
package com.quatetix.FileUtils.square;

import android.util.Log;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.V8_Info;
import com.quatetix.info.square.ProductInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThirdChannelUtil
{
    private static final String LOGTAG = "ThirdChannelUtil";

    /**
     * TAG_1 to TAG_5 are element names searched for in link strings by getInfoByTag, not in the
     * cached XML files.
     */
    private static final String TAG_1 = "productId";

    private static final String TAG_2 = "productConsistType";

    private static final String TAG_3 = "v8Id";

    private static final String TAG_4 = "v8Name";
  
    private static final String TAG_5 = "v8UserType";

    /**
     * Request code that PostXML.getReqPost wraps around the query body in getSoapContent.
     */
    private static final String ReqCode = "xhrd08000003";

    /**
     * Icon URL given only to the placeholder product that getThirdProductInfo inserts.
     */
    private static final String  MorePicUrl="http://img.app.example/sns_resource/square_more.png";

    /**
     * Base name for the cache files; getFilePath and getFileName cut off its last four characters
     * (".xml"), insert a tag, then put the suffix back.
     */
    public static final String fileName = "ThirdChannelUtil.xml";

    public static final String fileTagMR = "MR";

    public static final String fileTagFL = "FL";

    public static final String fileTagSP = "SP";

    private static final String BaseUrl = "square/CategoryContentSvr!queryCategoryContent.action";

    private static final String fileDir = "ThirdChannelUtil/";

    private String queryType;

    /**
     * Parses the category file into V8_Info objects, one per v8Info element, stopping after 10
     * entries; with flag set, a placeholder entry occupies the ninth slot.
     */
    public static ArrayList<V8_Info> getThirdV8Info(int cateId, boolean flag)
    {
        ArrayList<V8_Info> ThirdV8Infos = new ArrayList<V8_Info>();
        File file = new File(getFilePath(cateId + ""));
        boolean exist = file.exists();
        try
        {
            // Without the file nothing is parsed and the empty list is returned.
            if (exist)
            {
                XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = pullFactory.newPullParser();
                InputStream in = new FileInputStream(file);
                parser.setInput(in, "UTF-8");
                int eventType = parser.getEventType();
                V8_Info ThirdV8Info = null;
                // Size cap worked through: with flag set, v8Info 1 to 8 are added, v8Info 9 is
                // dropped and the placeholder takes its slot (size 9), and v8Info 10 is added
                // (size 10), which ends the loop. Without flag, the first 10 v8Info elements are
                // returned.
                while (eventType != XmlPullParser.END_DOCUMENT && ThirdV8Infos.size() < 10)
                {
                    // getName is null for text and document events; comparing against the literal
                    // with equals keeps those cases false rather than throwing.
                    String name = parser.getName();
                    switch (eventType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    // XmlPullParser.START_TAG是正好解析到某个元素的标签
                    case XmlPullParser.START_TAG:
                        if ("v8List".equals(name))
                        {
                            break;
                        }
                        else if ("v8Info".equals(name))
                        {
                            // A new object is started at each v8Info. A field tag that comes
                            // before any v8Info hits a null object, and the catch then returns
                            // whatever was already collected.
                            ThirdV8Info = new V8_Info();
                            break;
                        }
                        else if ("v8Id".equals(name))
                        {
                            // nextText leaves the parser on this field's end tag, and the loop's
                            // next() steps past it, so field end tags never reach the END_TAG case
                            // below.
                            String temp = parser.nextText();
                            ThirdV8Info.setV8Id(temp);
                            break;
                        }
                        else if ("v8Name".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdV8Info.setV8Name(temp);
                            break;
                        }
                        else if ("v8Ico".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdV8Info.setV8Ico(temp);
                            break;
                        }
                        else if ("v8Url".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdV8Info.setV8Url(temp);
                            break;
                        }
                        else if ("v8UserType".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdV8Info.setV8UserType(temp);
                            break;
                        }
                        else if ("sex".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdV8Info.setSex(temp);
                            break;
                        }
                        else if ("v8Sign".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdV8Info.setV8Sign(temp);
                            break;
                        }
                        // 用于判断解析的元素名称，然后进行不同的操作
                        break;
                    case XmlPullParser.END_TAG:
                        if ("v8Info".equals(name))
                        {
                            // The object parsed for the ninth v8Info is discarded here. The
                            // placeholder has only a name (更多), with no id, icon or URL.
                            if (ThirdV8Infos.size() == 8 && flag)
                            {
                                V8_Info moreInfo = new V8_Info();
                                moreInfo.setV8Name("更多");
                                ThirdV8Infos.add(moreInfo);
                            }
                            else
                            {
                                ThirdV8Infos.add(ThirdV8Info);
                            }

                        }
                        break;
                    default:
                        break;
                    }
                    eventType = parser.next();
                }
                in.close();
            }
        }
        catch (Exception e)
        {
            // Parse and I/O errors are swallowed; the caller gets the partial list built so far.
            e.printStackTrace();
        }
        return ThirdV8Infos;
    }

    /**
     * Same scheme for complexProduct elements, but with no size cap. With flag set and 12
     * products, the result is products 1 to 8, the placeholder, then products 10 to 12, for 12
     * entries.
     */
    public static ArrayList<ProductInfo> getThirdProductInfo(int cateId, boolean flag)
    {
        ArrayList<ProductInfo> ThirdProductInfos = new ArrayList<ProductInfo>();
        File file = new File(getFilePath(cateId + ""));
        boolean exist = file.exists();
        try
        {
            if (exist)
            {
                XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = pullFactory.newPullParser();
                InputStream in = new FileInputStream(file);
                parser.setInput(in, "UTF-8");
                int eventType = parser.getEventType();
                ProductInfo ThirdProductInfo = null;
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    String name = parser.getName();
                    switch (eventType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // XmlPullParser.START_TAG是正好解析到某个元素的标签
                    case XmlPullParser.START_TAG:
                        // v8List is passed over as a container tag here too. Field tags before the
                        // first complexProduct hit a null object and end parsing through the
                        // catch.
                        if ("v8List".equals(name))
                        {
                            break;
                        }
                        else if ("complexProduct".equals(name))
                        {
                            ThirdProductInfo = new ProductInfo();
                            break;
                        }
                        else if ("productId".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdProductInfo.setProductId(temp);
                            break;
                        }
                        else if ("consistType".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdProductInfo.setConsistType(temp);
                            break;
                        }
                        else if ("prodTypeId".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdProductInfo.setProdTypeId(temp);
                            break;
                        }
                        else if ("productName".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdProductInfo.setProductName(temp);
                            break;
                        }
                        else if ("termSmallIco".equals(name))
                        {
                            String temp = parser.nextText();
                            ThirdProductInfo.setTermSmallIco(temp);
                            break;
                        }
                        // 用于判断解析的元素名称，然后进行不同的操作
                        break;
                    case XmlPullParser.END_TAG:
                        if ("complexProduct".equals(name))
                        {
                            // Only the ninth item is replaced; the size is 8 just once, so later
                            // products are appended normally.
                            if (ThirdProductInfos.size() == 8 && flag)
                            {

                                ProductInfo moreInfo = new ProductInfo();
                                moreInfo.setProductName("更多");
                                moreInfo.setTermSmallIco(MorePicUrl);
                                ThirdProductInfos.add(moreInfo);
                            }
                            else
                            {
                                ThirdProductInfos.add(ThirdProductInfo);
                            }

                        }
                        break;
                    default:
                        break;
                    }
                    eventType = parser.next();
                }
                in.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ThirdProductInfos;
    }

    public static String getProductId(String adLink)
    {

        return getInfoByTag(adLink, TAG_1);
    }

    public static String getConsistType(String adLink)
    {

        return getInfoByTag(adLink, TAG_2);
    }

    /**
     * Both values come from the same link string; a missing tag yields "" for that part.
     */
    public static String getProductUrl(String adLink)
    {
        String productId = getInfoByTag(adLink, TAG_1);
        String consistTYpe = getInfoByTag(adLink, TAG_2);
        return ConfigInfo.getGoodUrl(productId, consistTYpe);
    }

    public static String getV8Id(String adLink)
    {
        return getInfoByTag(adLink, TAG_3);
    }

    public static String getV8Name(String adLink)
    {
        return getInfoByTag(adLink, TAG_4);
    }

    public static String getV8UserType(String adLink)
    {
        return getInfoByTag(adLink, TAG_5);
    }

    /**
     * Streams the category file and downloads every termSmallIco and v8Ico URL into the icon
     * directory, naming each file after its URL. There is no existence check, so a missing file
     * throws FileNotFoundException into the catch. The result is true whether or not parsing or
     * downloads succeed.
     */
    public static boolean downloadThumb(int downNum, int cateId)
    {

        File file = new File(getFilePath(cateId + ""));
        try
        {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullFactory.newPullParser();
            InputStream in = new FileInputStream(file);
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String name = parser.getName();

                switch (eventType)
                {
                // XmlPullParser.START_TAG是正好解析到某个元素的标签
                case XmlPullParser.START_TAG:
                    // Container tags are skipped; any other tag that is not an icon field falls
                    // through to the break below.
                    if ("v8List".equals(name) || "v8Info".equals(name))
                    {
                        break;
                    }
                    else if ("termSmallIco".equals(name))
                    {
                        String picurl = parser.nextText();
                        String picname = FileDirectory.getFileNameByURL(picurl);
                        System.out.println("ThirdChannelUtil" + "picurl = " + picurl);
                        HttpUtil.downPic(picurl, ConfigInfo.getIconPath(), picname, 2);
                        break;
                    }
                    else if ("v8Ico".equals(name))
                    {
                        String picurl = parser.nextText();
                        String picname = FileDirectory.getFileNameByURL(picurl);
                        System.out.println("ThirdChannelUtil" + "picurl = " + picurl);
                        HttpUtil.downPic(picurl, ConfigInfo.getIconPath(), picname, 2);
                        break;
                    }
                    // 用于判断解析的元素名称，然后进行不同的操作
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
            in.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The directory that holds every category file; it matches the directory part of getFilePath.
     */
    public static String getFieDir()
    {

        return ConfigInfo.getAppFilePath() + fileDir;
    }

    public static String getFilePath(String tag)
    {
        // Example: tag "5" gives app path + "ThirdChannelUtil/ThirdChannelUtil5.xml", since
        // substring(0, 16) is "ThirdChannelUtil" and substring(16) is ".xml".
        return ConfigInfo.getAppFilePath() + fileDir + fileName.substring(0, fileName.length() - 4) + tag + fileName.substring(fileName.length() - 4);
    }

    public static String getFileName(String tag)
    {
        // Same name as getFilePath, without the directory; for example, tag "5" gives
        // "ThirdChannelUtil5.xml".
        return fileName.substring(0, fileName.length() - 4) + tag + fileName.substring(fileName.length() - 4);
    }

    public static String getHttpUrl()
    {
        return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
    }

    /**
     * Builds a pageInfo block from startIndex/endIndex, nests it inside categoryContentQB
     * alongside type and termCateId, then wraps the result with ReqCode. The two index values are
     * sent as their decimal strings.
     */
    public static String getSoapContent(int mStart, int mEnd, String type, String TermCateId)
    {
        String ContentTagQ = "categoryContentQB";
        String ContentTagQ_1 = "pageInfo";
        String[] ContentTagQ_2 =
        { "startIndex", "endIndex" };
        String[] ContentTagQ_Context =
        { mStart + "", mEnd + "" };

        String[] ContentTagQ_3 =
        { "type", "termCateId" };
        String[] ContentTagQ_Context_0 =
        { type, TermCateId };

        String pageInfo = PostXML.getReqContent(ContentTagQ_1, ContentTagQ_2, ContentTagQ_Context);
        String Content = PostXML.getReqContentComplex(ContentTagQ, ContentTagQ_3, ContentTagQ_Context_0, new String[]
        { pageInfo });
        String postContent = PostXML.getReqPost(Content, ReqCode);
        // Both log lines show the inner content, not the ReqCode-wrapped postContent that is
        // returned.
        LOG.DEBUG(LOGTAG, "url:" + getHttpUrl() + "\n" + "the postxml is " + Content);
        LOG.LOG(Log.INFO, LOGTAG, "url:" + getHttpUrl() + "\n" + "the postxml is " + Content);
        return postContent;
    }

    /**
     * Builds the literal open and close tags, so a tag written with attributes, such as <productId
     * a="1">, is not matched.
     */
    private static String getInfoByTag(String src, String tag)
    {
        String sTag = "<" + tag + ">";
        String eTag = "</" + tag + ">";
        return getInfoByTags(src, sTag, eTag);
    }

    /**
     * Takes the first occurrence of each tag, searching from the start of src. For
     * "<productId>12</productId>" it returns "12". If either tag is missing it returns "". If the
     * close tag comes before the open tag, substring throws, and a null src throws too; both reach
     * the catch and return "".
     */
    private static String getInfoByTags(String src, String sTag, String eTag)
    {
        String info = "";
        try
        {
            int sIndex = src.indexOf(sTag);
            int eIndex = src.indexOf(eTag);
            if (sIndex != -1 && eIndex != -1)
            {
                info = src.substring(sIndex + sTag.length(), eIndex);
            }
            return info;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return info;
        }
    }
}
