/*
 * Reads cached advertisement lists into AdInfo objects, downloads their pictures, and builds the
 * URL and request body used to fetch them. Each advert type has its own cache file,
 * getFilePath(advertType), which getAdInfos and downloadThumb both read. The small getters extract
 * single values from an ad link string by searching for a plain open/close tag pair.
 */
package com.quatetix.FileUtils.weiba;

import android.util.Log;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdInfoUtil
{
    /**
     * Advert type values used as the file tag and the request's adType; for example, "U" selects
     * AdInfoU.xml.
     */
    public static final String Type_ShouYe = "U";
    
    public static final String Type_Third = "Q";    
    
    private static final String LOGTAG = "AdInfo";

    /**
     * TAG_1 to TAG_9 are element names looked up in ad link strings through getInfoByTag.
     */
    private static final String TAG_1 = "productId";

    private static final String TAG_2 = "productConsistType";

    private static final String TAG_3 = "v8Id";

    private static final String TAG_4 = "v8Name";

    private static final String TAG_5 = "v8UserType";

    private static final String TAG_6 = "type";

    private static final String TAG_7 = "termCateId";

    private static final String TAG_8 = "name";

    private static final String TAG_9 = "productName";

    /**
     * Request code that PostXML.getReqPost wraps around the body in getSoapContent.
     */
    private static final String ReqCode = "xhrd08000004";

    /**
     * Base name without a suffix; getFilePath and getFileName append the type tag and ".xml".
     */
    public static final String fileName = "AdInfo";

    private static final String BaseUrl = "square/V8SquareSVR!advertisementV8List2.action";

    private static final String fileDir = "AdInfo/";

    /**
     * Parses the advert type's file into one AdInfo per advertisementItem, with no limit on count.
     * A missing file returns an empty list.
     */
    public static ArrayList<AdInfo> getAdInfos(String advertType)
    {
        ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();
        File file = new File(getFilePath(advertType));
        boolean exists = file.exists();
        try
        {
            if (exists)
            {
                XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = pullFactory.newPullParser();
                InputStream in = new FileInputStream(file);
                parser.setInput(in, "UTF-8");
                int eventType = parser.getEventType();
                AdInfo adInfo = null;
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    String name = parser.getName();
                    switch (eventType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // XmlPullParser.START_TAG是正好解析到某个元素的标签
                    case XmlPullParser.START_TAG:

                        if ("advertisementList".equals(name))
                        {
                            break;
                        }
                        else if ("advertisementItem".equals(name))
                        {
                            // Fields are filled into the most recent item. A picURL, picLink or
                            // advertType tag that appears before any advertisementItem hits null,
                            // and the catch returns the items already collected.
                            adInfo = new AdInfo();
                            break;
                        }
                        else if ("picURL".equals(name))
                        {
                            // nextText moves the parser onto this field's end tag, which the
                            // following next() skips, so only item end tags reach the END_TAG
                            // case.
                            String temp = parser.nextText();
                            adInfo.setAdPicUrl(temp);
                            break;
                        }
                        else if ("picLink".equals(name))
                        {
                            String temp = parser.nextText();
                            adInfo.setAdUrl(temp);
                            break;
                        }
                        else if ("advertType".equals(name))
                        {
                            String temp = parser.nextText();
                            adInfo.setAdvertType(temp);
                            break;
                        }
                        // 用于判断解析的元素名称，然后进行不同的操作
                        break;
                    case XmlPullParser.END_TAG:
                        if ("advertisementItem".equals(name))
                        {
                           
                            // Items are added when their end tag is seen, so an item cut off by a
                            // parse error is never added.
                            adInfos.add(adInfo);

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
            // Errors are swallowed, and the list built so far is returned.
            e.printStackTrace();
        }

        return adInfos;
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
     * Joins the productId and productConsistType found in the link into a goods URL; either one is
     * "" if its tag is missing.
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

    public static String getType(String adLink)
    {
        return getInfoByTag(adLink, TAG_6);
    }

    public static String getTermCateId(String adLink)
    {
        return getInfoByTag(adLink, TAG_7);
    }

    public static String getName(String adLink)
    {
        return getInfoByTag(adLink, TAG_8);
    }

    public static String getProductName(String adLink)
    {
        return getInfoByTag(adLink, TAG_9);
    }

   

    /**
     * Downloads the picURL of every item in the type's file into the icon directory, naming each
     * file after its URL. A missing file or a parse error ends the loop through the catch, and
     * true is returned in every case.
     */
    public static boolean downloadThumb(int downNum, String advertType)
    {

        File file = new File(getFilePath(advertType));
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
                    if ("advertisementList".equals(name) || "advertisementItem".equals(name))
                    {
                        break;
                    }
                    else if ("picURL".equals(name))
                    {
                        String picurl = parser.nextText();
                        // This local fileName hides the static field only inside this block, so
                        // getFilePath still sees the base name.
                        String fileName = FileDirectory.getFileNameByURL(picurl);
                        HttpUtil.downPic(picurl, ConfigInfo.getIconPath(), fileName, 2);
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

    public static String getFieDir()
    {

        return ConfigInfo.getAppFilePath() + fileDir;
    }

    /**
     * Example: advertType "U" gives app path + "AdInfo/AdInfoU.xml".
     */
    public static String getFilePath(String tag)
    {
        return ConfigInfo.getAppFilePath() + fileDir + fileName + tag + ".xml";
    }

    public static String getFileName(String tag)
    {
        return fileName + tag + ".xml";
    }

    public static String getHttpUrl()
    {
        return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
    }

    /**
     * The body is a single adType element carrying advertType, built with a null outer tag name
     * and then wrapped with ReqCode.
     */
    public static String getSoapContent(String advertType)
    {
        String[] tag1 =
        { "adType" };
        String[] tagC1 =
        { advertType };
        String Content = PostXML.getReqContent(null, tag1, tagC1);
        Content = PostXML.getReqPost(Content, ReqCode);
        LOG.LOG(Log.INFO, LOGTAG, "--->url:begin" + getHttpUrl() + "\n" + "the postxml is " + Content);
        LOG.LOG(Log.INFO, LOGTAG, "--->url:end");
        return Content;
    }

    private static String getInfoByTag(String src, String tag)
    {
        String sTag = "<" + tag + ">";
        String eTag = "</" + tag + ">";
        return getInfoByTags(src, sTag, eTag);
    }

    /**
     * Uses the first occurrence of each tag from the start of src; for example, "<v8Id>7</v8Id>"
     * gives "7". A missing tag gives "". A close tag before the open tag, or a null src, throws
     * into the catch and also gives "".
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
