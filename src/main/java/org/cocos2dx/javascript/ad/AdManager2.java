/*
 * Keeps one shared manager that picks ad slot ids, sets up the ad SDK, and loads banner, feed,
 * splash and reward-video ads, handing results to the callback interfaces declared at the end.
 * initSdk empties both ad caches, rewrites the static slot ids and initializes the SDK that every
 * loader reaches through AdUnionTool.getAdTool(). Feed and banner loading follow one pattern: take
 * a preloaded ad if the SDK has one, otherwise start an async fetch and return at once the first
 * cached ad that has a view. Reward videos are shown as soon as they load, and their show, close
 * and error events are logged to EventTracker.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kthgm.kithou.R;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.UnionCustomController;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.KeyBehaviorReport;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.BaseApplication;
import org.cocos2dx.javascript.JavaScriptHelper;
import org.cocos2dx.javascript.box.utils.ActivityHolder;
import org.cocos2dx.javascript.box.utils.AppKeyProvider;
import org.cocos2dx.javascript.box.utils.AppKeys;
import org.cocos2dx.javascript.box.utils.LogUtil;
import org.cocos2dx.javascript.box.utils.ReportUtil;
import org.cocos2dx.javascript.box.utils.ScreenUtil;
import org.cocos2dx.javascript.box.utils.ThreadUtil;
import org.cocos2dx.javascript.network.analytics.EventTracker;

/**
 * Created lazily by getInstance and then reused, so the caches, slots and last-loaded ads below
 * live for the whole process.
 */
public class AdManager2 {
    private static AdManager2 instance;
    /**
     * Only initSdk empties this list. Each successful feed load appends to it, and the feed
     * loaders scan it in order for the first entry whose view is non-null.
     */
    private List<UnionFeedAd> feedAdCache = new ArrayList<>();
    /**
     * Banner counterpart of feedAdCache, with the same rules: initSdk clears it, banner loads
     * append to it, and loadBannerAd2 scans it in order for the first ad with a view.
     */
    private List<UnionBannerAd> bannerAdCache = new ArrayList<>();

    /**
     * These six static ids are only defaults. initSdk overwrites all of them in its matching
     * branch, so the values here apply only to calls made before initSdk.
     */
    public static int feedSlotId = 1044000; //信息流广告的slotId
    public static int rewardSlotId = 1046100;//视频广告的slotId
    public static int videoSlotId = 1042100;
    public static int forcedVideoSlotId = 1042102;
    public static int splashSlotId = 1043100;//开屏广告的slotId
    public static int bannerSlotId = 1048100;//banner广告的slotId

    private UnionBannerAd bannerAd;
    /**
     * Built only in loadBanner, and read by loadBannerAd2's synchronous lookup, so that lookup
     * uses whatever slot loadBanner built last.
     */
    private UnionAdSlot bannerSlot;
    /**
     * Set in loadBanner as the screen width minus 40 pixels. It is also the express width of the
     * banner slot.
     */
    private int selfTotalWidth;   //屏幕宽度减去边距
    /**
     * Derived from selfTotalWidth in loadBanner but read only in preloadFeedAd's log line; every
     * slot is built with height 0.
     */
    private int selfTotalHeight;  //按宽度比例计算的高度

    private UnionFeedAd feedAd;
    private UnionAdSlot feedSlot;
    /**
     * Built in preloadFeedAd and used by the synchronous loadFeedAd call in both feed loaders; the
     * async fallback builds its own feedSlot instead.
     */
    private UnionAdSlot expressFeedSlot;


    public static int getBannerSlotId() {
        return bannerSlotId;
    }

    /**
     * 上报activity信息
     */
    final void reportActivity() {
        // Math.random() is in [0, 1), so r is an integer from 0 to 9, and r <= 2 holds for 0, 1
        // and 2: about 3 calls in 10 start a report.
        int r = (int) (Math.random() * 10.0);
        if (r <= 2) {
            // The report runs on its own named thread, so the ad callback that calls
            // reportActivity is not held up by it.
            Thread reportThread = ThreadUtil.newThread("report", new Runnable() {
                @Override
                public void run() {
                    Activity activity = ActivityHolder.getInstance().getActivity();
                    // No report is sent if ActivityHolder holds no activity when the thread runs.
                    if (activity != null) {
                        ReportUtil.report(activity);
                    }
                }
            });
            reportThread.start();
        }
    }

    public static AdManager2 getInstance() {
        // Created on first use with no lock, so every caller shares the same caches and slot
        // fields.
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public static int getRewardSlotId() {
        return rewardSlotId;
    }

    public static int getSplashSlotId() {
        return splashSlotId;
    }

    public static int getFeedSlotId() {
        return feedSlotId;
    }

    public void preloadFeedAd() {
        // Does nothing until AppActivity.isAdInit is true, so expressFeedSlot stays unbuilt until
        // then.
        if (!AppActivity.isAdInit) return;
        LogUtil.log("cyh", "mSelfTotalWidth " + selfTotalWidth + " mSelfTotalHeight " + selfTotalHeight);
        // Fixed 300-wide express slot with height 0 and the large-image template, for one ad.
        expressFeedSlot = new UnionAdSlot.Builder().setSlotId(getFeedSlotId()).setAdCount(1).setExpressViewSize(300, 0).setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
        // The call passes a null callback, so the preloaded ad only lands in feedAdCache and
        // feedAd. loadFeedAd3 does not read its width and height arguments.
        AdManager2.getInstance().loadFeedAd3(300, 0, null);
    }

    public void initSdk() {
        // Clearing first drops ads cached under the previous slot ids before new ids are chosen.
        feedAdCache.clear();
        bannerAdCache.clear();
        // Every comparison in this chain uses the same fixed first string, so the outcome never
        // depends on runtime input. Only the branch whose pair contains that same string can
        // match: the sixth branch, which sets banner 1698100, video 1692100, forced 1692102, feed
        // 1694000, splash 1693100 and reward 1696100. In most branches the ids share a prefix and
        // end in 8100, 2100, 2102, 4000, 3100 and 6100 for those six kinds, though some branches
        // differ.
        if (TextUtils.equals("com.kthgm.kithou", "com.bylbhjynl.bctyxxl") ||
                TextUtils.equals("com.kthgm.kithou", "com.lucky.jelly")) {
            bannerSlotId = 1588100;
            videoSlotId = 1582100;
            forcedVideoSlotId = 1582102;
            feedSlotId = 1584000;
            splashSlotId = 1583100;
            rewardSlotId = 1586100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.bylbwkxy.fruit") ||
                TextUtils.equals("com.kthgm.kithou", "com.bylbfly.crazyfruit")) {
            bannerSlotId = 1718100;
            videoSlotId = 1712100;
            forcedVideoSlotId = 1712102;
            feedSlotId = 1714000;
            splashSlotId = 1713100;
            rewardSlotId = 1716100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.hkyljz.fruitwincash") ||
                TextUtils.equals("com.kthgm.kithou", "com.aycbypd.ballswinner")) {
            bannerSlotId = 1728100;
            videoSlotId = 1722100;
            forcedVideoSlotId = 1722102;
            feedSlotId = 1724000;
            splashSlotId = 1723100;
            rewardSlotId = 1726100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.xgyljz.hwhcm") ||
                TextUtils.equals("com.kthgm.kithou", "com.kthgm.kithou")) {
            // This is the branch the chain actually takes, because its second comparison pairs the
            // fixed string with itself.
            bannerSlotId = 1698100;
            videoSlotId = 1692100;
            forcedVideoSlotId = 1692102;
            feedSlotId = 1694000;
            splashSlotId = 1693100;
            rewardSlotId = 1696100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.bcsztyhy.luckyfarm") ||
                TextUtils.equals("com.kthgm.kithou", "com.bylbaycjd.luckyfarm")) {
            // farm
            bannerSlotId = 1708100;
            videoSlotId = 1702100;
            forcedVideoSlotId = 1702102;
            feedSlotId = 1704000;
            splashSlotId = 1703100;
            rewardSlotId = 1706100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.bclszygy.thinker") ||
                TextUtils.equals("com.kthgm.kithou", "com.bcacrfzx.richthinker")) {
            // thinker
            bannerSlotId = 1768100;
            videoSlotId = 1762100;
            forcedVideoSlotId = 1762102;
            feedSlotId = 1764000;
            splashSlotId = 1763100;
            rewardSlotId = 1766100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.lsjymtcz.quiz") ||
                TextUtils.equals("com.kthgm.kithou", "com.yydlsggj.moneyquiz")) {
            // quiz
            bannerSlotId = 1928100;
            videoSlotId = 1922100;
            forcedVideoSlotId = 1922102;
            feedSlotId = 1924000;
            splashSlotId = 1923100;
            rewardSlotId = 1926100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.pipiu.fruitparadise") ||
                TextUtils.equals("com.kthgm.kithou", "com.ildkk.fruitparadise")) {
            // fruit
            bannerSlotId = 1968100;
            videoSlotId = 1962100;
            forcedVideoSlotId = 1962102;
            feedSlotId = 1964000;
            splashSlotId = 1963100;
            rewardSlotId = 1966100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.dedcdjdhzsj.shipquiz") ||
                TextUtils.equals("com.kthgm.kithou", "com.csdlqctgzncd.scholarshipquiz")) {
            // quiz
            bannerSlotId = 1988100;
            videoSlotId = 1982100;
            forcedVideoSlotId = 1982102;
            feedSlotId = 1984000;
            splashSlotId = 1983100;
            rewardSlotId = 1986100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.hkzyy.bangbang") ||
                TextUtils.equals("com.kthgm.kithou", "com.zgyyxy.bangquiz")) {
            // quiz
            bannerSlotId = 1998100;
            videoSlotId = 1992100;
            forcedVideoSlotId = 1992102;
            feedSlotId = 1994000;
            splashSlotId = 1993100;
            rewardSlotId = 1996100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.bylbyjcsc.luckymarket") ||
                TextUtils.equals("com.kthgm.kithou", "com.bctyxmez.luckymarket")) {
            bannerSlotId = 2058100;
            videoSlotId = 2052100;
            forcedVideoSlotId = 2052102;
            feedSlotId = 2054000;
            splashSlotId = 2053100;
            rewardSlotId = 2056100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.bylbtcyxq.song") ||
                TextUtils.equals("com.kthgm.kithou", "com.aycjdtcyxq.luckysong")) {
            // song
            bannerSlotId = 2158100;
            videoSlotId = 2152100;
            forcedVideoSlotId = 2152102;
            feedSlotId = 2154000;
            splashSlotId = 2153100;
            rewardSlotId = 2156100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.hhgeflxc.word") ||
                TextUtils.equals("com.kthgm.kithou", "com.jqsdxzlcc.luckyword")) {
            // word
            bannerSlotId = 2198100;
            videoSlotId = 2192100;
            forcedVideoSlotId = 2192102;
            feedSlotId = 2194000;
            splashSlotId = 2193100;
            rewardSlotId = 2196100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.bylbyqlya.luckykrestaurant") ||
                TextUtils.equals("com.kthgm.kithou", "com.ytura.luckykrestaurant")) {
            // restaurant
            bannerSlotId = 2238100;
            videoSlotId = 2232100;
            forcedVideoSlotId = 2232102;
            feedSlotId = 2234000;
            splashSlotId = 2233100;
            rewardSlotId = 2236100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.tdjtrjdstj.picquiz") ||
                TextUtils.equals("com.kthgm.kithou", "com.nksyydsc.luckypicquiz")) {
            // picture
            bannerSlotId = 2288100;
            videoSlotId = 2282100;
            forcedVideoSlotId = 2282102;
            feedSlotId = 2284000;
            splashSlotId = 2283100;
            rewardSlotId = 2286100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.ddaxc.eliminate") ||
                TextUtils.equals("com.kthgm.kithou", "com.zldhxyx.luckpop")) {
            // pop
            bannerSlotId = 2308100;
            videoSlotId = 2302100;
            forcedVideoSlotId = 2302102;
            feedSlotId = 2304000;
            splashSlotId = 2303100;
            rewardSlotId = 2306100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.zsygcsbhha.marketmaster") ||
                TextUtils.equals("com.kthgm.kithou", "com.bylbytyspi.marketmaster")) {
            bannerSlotId = 2338100;
            videoSlotId = 2332100;
            forcedVideoSlotId = 2332102;
            feedSlotId = 2334000;
            splashSlotId = 2333100;
            rewardSlotId = 2336100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.syqdyslnzqs.difference") ||
                TextUtils.equals("com.kthgm.kithou", "com.flyszhclgjr.luckydifference")) {
            // diff
            bannerSlotId = 2498100;
            videoSlotId = 2492100;
            forcedVideoSlotId = 2492102;
            feedSlotId = 2494000;
            splashSlotId = 2493100;
            rewardSlotId = 2496100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.caplip.tycoon") ||
                TextUtils.equals("com.kthgm.kithou", "com.waknsa.farmtycoon")) {
            bannerSlotId = 2478100;
            videoSlotId = 2472100;
            forcedVideoSlotId = 2472102;
            feedSlotId = 2474000;
            splashSlotId = 2473100;
            rewardSlotId = 2476100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.poplio.quiz") ||
                TextUtils.equals("com.kthgm.kithou", "com.glyqshj.luckyquiz")) {
            bannerSlotId = 2478100;
            videoSlotId = 2462100;
            forcedVideoSlotId = 2472102;
            feedSlotId = 2474000;
            splashSlotId = 2473100;
            rewardSlotId = 2466100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.ywzqjyjy.master") ||
                TextUtils.equals("com.kthgm.kithou", "com.gxngsknl.wordmaster")) {
            // word
            bannerSlotId = 2538100;
            videoSlotId = 2532100;
            forcedVideoSlotId = 2532102;
            feedSlotId = 2534000;
            splashSlotId = 2533100;
            rewardSlotId = 2536100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.puzzlebeta.luckypuzzle") ||
                TextUtils.equals("com.kthgm.kithou", "com.puzzlerel.luckypuzzle")) {
            // puzzle
            bannerSlotId = 2558100;
            videoSlotId = 2552100;
            forcedVideoSlotId = 2552100;
            feedSlotId = 2554000;
            splashSlotId = 2553100;
            rewardSlotId = 2556100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.bylbhkzyy.farmyard") ||
                TextUtils.equals("com.kthgm.kithou", "com.bylbmlf.happyfarmard")) {
            // farm
            bannerSlotId = 2608100;
            videoSlotId = 2602100;
            forcedVideoSlotId = 2602100;
            feedSlotId = 2604000;
            splashSlotId = 2603100;
            rewardSlotId = 2606100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.pkljdang.fruits") ||
                TextUtils.equals("com.kthgm.kithou", "com.qpwme.angryfruits")) {
            // angry
            bannerSlotId = 2688100;
            videoSlotId = 2682100;
            forcedVideoSlotId = 2682100;
            feedSlotId = 2684000;
            splashSlotId = 2683100;
            rewardSlotId = 2686100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.dnbdfhcysxzt.puppies") ||
                TextUtils.equals("com.kthgm.kithou", "com.wdndsbzqwlfh.mergepuppies")) {
            // merge
            bannerSlotId = 2698100;
            videoSlotId = 2692100;
            forcedVideoSlotId = 2692102;
            feedSlotId = 2694000;
            splashSlotId = 2693100;
            rewardSlotId = 2696100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.jzjkgy.newfarm") ||
                TextUtils.equals("com.kthgm.kithou", "com.cljyyqy.cashfarm")) {
            // farm
            bannerSlotId = 2738100;
            videoSlotId = 2732100;
            forcedVideoSlotId = 2732102;
            feedSlotId = 2734000;
            splashSlotId = 2733100;
            rewardSlotId = 2736100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.hgjsjy.snackbar") ||
                TextUtils.equals("com.kthgm.kithou", "com.xcjyxq.lksnackbar")) {
            // snack
            bannerSlotId = 3018100;
            videoSlotId = 3012100;
            forcedVideoSlotId = 3012102;
            feedSlotId = 3014000;
            splashSlotId = 3013100;
            rewardSlotId = 3016100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.hfieow.crazyquiz") ||
                TextUtils.equals("com.kthgm.kithou", "com.ibxjas.crazyquiz")) {
            // crazy
            bannerSlotId = 2738100;
            videoSlotId = 3182100;
            forcedVideoSlotId = 3182100;
            feedSlotId = 3014000;
            splashSlotId = 3013100;
            rewardSlotId = 3186100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.seullxob.cashballs") ||
                TextUtils.equals("com.kthgm.kithou", "com.zztufflb.ballscrus")) {
            // balls
            bannerSlotId = 3368100;
            videoSlotId = 3362100;
            forcedVideoSlotId = 3362102;
            feedSlotId = 3364000;
            splashSlotId = 3363100;
            rewardSlotId = 3366100;
        } else if (TextUtils.equals("com.kthgm.kithou", "com.qhjygy.bigwin") ||
                TextUtils.equals("com.kthgm.kithou", "com.yyhgy.tilebigwin")) {
            // big
            bannerSlotId = 3298100;
            videoSlotId = 3292100;
            forcedVideoSlotId = 3292102;
            feedSlotId = 3294000;
            splashSlotId = 3293100;
            rewardSlotId = 3296100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.hjynljssh.dreammarket") ||
                TextUtils.equals("com.kthgm.kithou", "com.aycjdbcty.dreammarket")) {
            // dream
            bannerSlotId = 3378100;
            videoSlotId = 3372100;
            forcedVideoSlotId = 3372102;
            feedSlotId = 3374000;
            splashSlotId = 3373100;
            rewardSlotId = 3376100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.sdsdwv.rithker") ||
                TextUtils.equals("com.kthgm.kithou", "com.lngjop.rithker")) {
            // rithker
            bannerSlotId = 3708100;
            videoSlotId = 3702100;
            forcedVideoSlotId = 3702100;
            feedSlotId = 3704000;
            splashSlotId = 3703100;
            rewardSlotId = 3706100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.wyhgy.goldenmarket") ||
                TextUtils.equals("com.kthgm.kithou", "com.nhzgyty.goldenmarket")) {
            // golden
            bannerSlotId = 3698100;
            videoSlotId = 3692100;
            forcedVideoSlotId = 3692100;
            feedSlotId = 3694000;
            splashSlotId = 3693100;
            rewardSlotId = 3696100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.lsscxmy.wincash") ||
                TextUtils.equals("com.kthgm.kithou", "com.gznrrwt.tilewincash")) {
            // wincash
            bannerSlotId = 3688100;
            videoSlotId = 3682100;
            forcedVideoSlotId = 3682100;
            feedSlotId = 3684000;
            splashSlotId = 3683100;
            rewardSlotId = 3686100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.ylshz.word") ||
                TextUtils.equals("com.kthgm.kithou", "com.bnknldg.happyword")) {
            // happyword
            bannerSlotId = 3718100;
            videoSlotId = 3712100;
            forcedVideoSlotId = 3712100;
            feedSlotId = 3714000;
            splashSlotId = 3713100;
            rewardSlotId = 3716100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.ddecsb.hbbm") ||
                TextUtils.equals("com.kthgm.kithou", "com.ddezsb.hbbm")) {
            bannerSlotId = 3678100;
            videoSlotId = 3672100;
            forcedVideoSlotId = 3672100;
            feedSlotId = 3674000;
            splashSlotId = 3673100;
            rewardSlotId = 3676100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.jhgoiejh.crafruits") ||
                TextUtils.equals("com.kthgm.kithou", "com.uwofncda.crafruits")) {
            bannerSlotId = 3858100;
            videoSlotId = 3852100;
            forcedVideoSlotId = 3852100;
            feedSlotId = 3854000;
            splashSlotId = 3853100;
            rewardSlotId = 3856100;
        }else if (TextUtils.equals("com.kthgm.kithou", "com.yjgycsb.lfmwm") ||
                TextUtils.equals("com.kthgm.kithou", "com.yjgyzsb.lfmwm")) {
            bannerSlotId = 4082100;
            videoSlotId = 4082100;
            forcedVideoSlotId = 4082100;
            feedSlotId = 4084000;
            splashSlotId = 4083100;
            rewardSlotId = 4086100;
        }




        // Runs after the slot ids are set. It passes the application context, keys from
        // AppKeyProvider and AppKeys, the launcher icon, the channel, a controller for device ids,
        // and the domain and HTTPS setting from AppKeys.
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setDebug(false)
                .setContext(BaseApplication.getContext())
                .setAppKey("mx", AppKeyProvider.getInstance().getAppKey())
                .setAppKey("af", AppKeys.getAfKey())
                .setAppKey("adjust", AppKeys.getAdjustKey())
                .setAppKey("vg", AppKeys.getVgKey())
                .setAppKey("pgl", AppKeys.getPglKey())
                .setAppIcon(R.mipmap.ic_launcher)
                .setChannel("google")
                .setUnionCustomController(new UnionCustomController() {
                    @Override
                    public String getDevAdjustId() {
                        return KeyBehaviorReport.getAdjustId();
                    }

                    @Override
                    public String getDevAppsflyId() {
                        return JavaScriptHelper.getAppsFlyerId();
                    }

                    @Override
                    public String getDevAppsCountry() {
                        return JavaScriptHelper.getCurrentCountry();
                    }

                })
                .setDomainName(AppKeys.getDomainName())
                .setUseHttps(AppKeys.isUseHttps())
                .build());

    }

    /**
     * Changes the static id that loadBanner and loadBannerAd2 read through getBannerSlotId. A
     * later initSdk call overwrites it again, and the return value is just the id that was passed
     * in.
     */
    public static int setBannerSlotId(int bannerSlotId) {
        AdManager2.bannerSlotId = bannerSlotId;
        return AdManager2.bannerSlotId;
    }

    /**
     * 加载信息流广告
     *
     * @return 信息流广告
     */
    public UnionFeedAd loadFeedAd3(int width, int height, FeedAdCallback callback) {
        LogUtil.log("AdLiquid", "showNativeAd");
        // Overwrites feedAd on every call, so a miss replaces the previous ad with null before the
        // async load starts.
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(expressFeedSlot);
        if (feedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");

            feedAdCache.add(feedAd);
            if (callback != null) {
                callback.onFeedLoaded(feedAd);
            }
            return feedAd;
        } else {
            feedSlot = new UnionAdSlot.Builder().setSlotId(getFeedSlotId()).setAdCount(1).setExpressViewSize(300, 0).setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
            AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedSlot, new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.onFeedFailed();
                    }
                }

                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    // An empty or null list ends the load with neither onFeedLoaded nor
                    // onFeedFailed being called.
                    if (list != null && list.size() > 0) {
                        Log.e("AdLiquid", "图文广告异步加载成功：" + "list.size() " + list.size());
                        // Only an ad with a view is cached and stored. If the first item has none,
                        // the callback below still receives the current feedAd, which may be null
                        // after the synchronous miss.
                        if (list.get(0).getView() != null) {
                            feedAdCache.add(list.get(0));
                            feedAd = list.get(0);
                        }
                        if (callback != null) {
                            callback.onFeedLoaded(feedAd);
                        }
                    }
                }
            });
            // This scan runs right after the async request is issued, so it normally sees only ads
            // cached by earlier loads, not the one just requested.
            if (feedAdCache.size() > 0) {
                for (int i = 0; i < feedAdCache.size(); i++) {
                    Log.e("AdLiquid", "图文广告异步加载成功：" + "cacheAdFeed.get(i).getView() " + feedAdCache.get(i).getView());
                    if (feedAdCache.get(i).getView() != null) {
                        return feedAdCache.get(i);
                    }
                }
            }
        }
        return feedAd;
    }

    /**
     * 加载信息流广告
     *
     * @return 信息流广告
     */
    public UnionFeedAd loadFeedAd2(FeedAdCallback callback) {
        LogUtil.log("AdLiquid", "showNativeAd");
        // expressFeedSlot is built only by preloadFeedAd, so this synchronous lookup uses the slot
        // from the last preload.
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(expressFeedSlot);
        if (feedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");

            feedAdCache.add(feedAd);
            if (callback != null) {
                callback.onFeedLoaded(feedAd);
            }
            return feedAd;
        } else {
            feedSlot = new UnionAdSlot.Builder().setSlotId(getFeedSlotId()).setAdCount(1).setExpressViewSize(300, 0).setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
            AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedSlot, new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.onFeedFailed();
                    }
                }

                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    // As in loadFeedAd3, an empty result skips the callback entirely, so a caller
                    // may never hear back from this path.
                    if (list != null && list.size() > 0) {
                        Log.e("AdLiquid", "图文广告异步加载成功：" + "list.size() " + list.size());
                        if (list.get(0).getView() != null) {
                            feedAdCache.add(list.get(0));
                            feedAd = list.get(0);
                        }
                        if (callback != null) {
                            callback.onFeedLoaded(feedAd);
                        }
                    }
                }
            });
            // Returning a cached ad here does not remove it from feedAdCache, so the same ad can
            // be returned by later calls too.
            if (feedAdCache.size() > 0) {
                for (int i = 0; i < feedAdCache.size(); i++) {
                    Log.e("AdLiquid", "图文广告异步加载成功：" + "cacheAdFeed.get(i).getView() " + feedAdCache.get(i).getView());
                    if (feedAdCache.get(i).getView() != null) {
                        return feedAdCache.get(i);
                    }
                }
            }
        }
        return feedAd;
    }


    /**
     * Written at the start of each showRewardVideo call and read by that call's listeners only
     * when they fire. The slot_id they log is therefore whatever the latest call set.
     */
    public int currentSlotId;

    /**
     * @param rewardAdCallback 激励视频广告回调
     */
    public void showRewardVideo(final RewardAdCallback rewardAdCallback, final String placement, boolean forceLoad) {
        // A one-element array so the anonymous listeners can change it: onRewardVerify writes it
        // and onAdClose reads it.
        final boolean[] reward = {false};
        currentSlotId = videoSlotId;
        EventTracker.logEvent("b_show_reward_ad", null);
        if (forceLoad) {
            currentSlotId = forcedVideoSlotId;
        } else {
            currentSlotId = videoSlotId;
        }
        // Trace: with forceLoad false the id ends as videoSlotId. With forceLoad true it is first
        // set to forcedVideoSlotId, then to rewardSlotId here, so the request uses rewardSlotId;
        // after initSdk that is 1696100.
        if (forceLoad) {
            currentSlotId = rewardSlotId;
        }

        // The same forceLoad flag also goes to the slot through setIsForce.
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(currentSlotId).setIsForce(forceLoad).build();
        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(adSlot, "", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("AdLiquid", "错误吗：" + code + " | " + message);
                // The error event is always logged; the second event and the callback only run
                // when a callback was passed.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("msg", message);
                params.put("code", code + "");
                EventTracker.logEvent("b_reward_ad_error", params);
                if (rewardAdCallback != null) {
                    HashMap<String, String> parames = new HashMap<>();
                    parames.put("ad_status", "onError");
                    parames.put("ad_status_error_code", message);
                    EventTracker.logEvent("b_look_video_onaderror", parames);
                    rewardAdCallback.onError(placement);
                }
                Log.e("AdLiquid", "onVideoError ==onError ");
            }

            @Override
            public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                // Each successful load call may start an activity report, with roughly a 3 in 10
                // chance per call.
                reportActivity();
                //上报效果
                HashMap<String, String> params = new HashMap<>();
                if (unionRewardVideoAd != null) {
                    params.put("source", unionRewardVideoAd.source());
                } else {
                    // A null ad is logged with source "no_ad" and then handled in the else branch
                    // below as an error.
                    params.put("source", "no_ad");
                }
                params.put("slot_id", currentSlotId + "");
                EventTracker.logEvent("b_look_video_onload", params);
                if (unionRewardVideoAd != null) {
                    Log.i("AdLiquid", "激励视频广告请求成功");
                    if (rewardAdCallback != null) {
                        rewardAdCallback.onLoad(unionRewardVideoAd);
                    }
                    // The listener is attached before showRewardVideoAd, so show and close events
                    // from this ad reach it.
                    unionRewardVideoAd.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // KeyBehaviorReport.report() runs on both show and close, whether or
                            // not a callback was passed.
                            KeyBehaviorReport.report();

                            HashMap<String, String> params = new HashMap<>();
                            params.put("scence_ad_click", "app");
                            params.put("source", unionRewardVideoAd.source());
                            params.put("slot_id", currentSlotId + "");
                            EventTracker.logEvent("b_look_video_onadshow1", params);

                            if (rewardAdCallback != null) {
                                HashMap<String, String> parames = new HashMap<String, String>();
                                parames.put("scence_ad_click", "app");
                                parames.put("source", unionRewardVideoAd.source());
                                parames.put("slot_id", currentSlotId + "");
                                EventTracker.logEvent("b_look_video_onadshow", parames);
                                rewardAdCallback.onShow(placement);
                            }


                            Log.e("AdLiquid", "onAdShow == ");
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {
                            KeyBehaviorReport.report();

                            HashMap<String, String> params = new HashMap<>();
                            params.put("ad_status", "onAdClose");
                            params.put("source", unionRewardVideoAd.source());
                            params.put("slot_id", currentSlotId + "");
                            EventTracker.logEvent("b_look_video_onadclose1", params);

                            if (rewardAdCallback != null) {
                                HashMap<String, String> parames = new HashMap<String, String>();
                                parames.put("ad_status", "onAdClose");
                                parames.put("source", unionRewardVideoAd.source());
                                parames.put("slot_id", currentSlotId + "");
                                EventTracker.logEvent("b_look_video_onadclose", parames);

                                // rewarded is false unless onRewardVerify fired with isSuccess
                                // true before the ad was closed.
                                rewardAdCallback.onClose(placement, reward[0]);
                            }
                            Log.e("AdLiquid", "onClose == ");
                        }

                        @Override
                        public void onVideoComplete() {
                            if (rewardAdCallback != null) {
                                // onReward fires on video completion alone, separately from the
                                // verified flag that onClose carries.
                                rewardAdCallback.onReward(placement);
                            }
                            Log.e("AdLiquid", "onComplete == ");
                        }

                        @Override
                        public void onVideoError() {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("ad_status", "onVideoError");
                            params.put("source", unionRewardVideoAd.source());
                            params.put("slot_id", currentSlotId + "");
                            EventTracker.logEvent("b_look_video_onadvideoerror1", params);

                            if (rewardAdCallback != null) {
                                HashMap<String, String> parames = new HashMap<String, String>();
                                parames.put("ad_status", "onVideoError");
                                parames.put("source", unionRewardVideoAd.source());
                                parames.put("slot_id", currentSlotId + "");
                                EventTracker.logEvent("b_look_video_onadvideoerror", parames);
                                // A playback error after onShow also reaches onError, so a caller
                                // may see onShow followed by onError for the same placement.
                                rewardAdCallback.onError(placement);
                            }
                            Log.e("AdLiquid", "onVideoError == ");
                            System.out.println("AdLiquid onVideoError ");
                        }

                        @Override
                        public void onRewardVerify(boolean isSuccess, int rewardCount, String rewardName) {
                            Log.e("AdLiquid", "onRewardVerify == ");
                            // Only the success flag is kept; rewardCount and rewardName are
                            // ignored.
                            reward[0] = isSuccess;
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    // The ad is shown on the activity ActivityHolder holds when the load
                    // completes, not on one captured when the request started.
                    unionRewardVideoAd.showRewardVideoAd(ActivityHolder.getInstance().getActivity());

                } else {
                    // With no ad and no callback, only the log line below records the outcome.
                    if (rewardAdCallback != null) {
                        HashMap<String, String> parames = new HashMap<String, String>();
                        parames.put("ad_status", "noAd");
                        EventTracker.logEvent("b_look_video_onaderror", parames);

                        rewardAdCallback.onError(placement);
                    }
                    Log.e("AdLiquid", "onVideoError else ==onError ");
                }
            }
        });

    }

    public void setSplashTimeout(long timeout) {
    }

    /**
     * 旧的闪屏广告加载的方法：只构建广告位并查询超时时间
     */
    public static void loadSplashAd2(int adSlotId, final Activity activity, final SplashAdCallback splash) {
        LogUtil.log("AdLiquid", "loadSplashAd 加载开屏广告");
        System.out.println("AdLiquid loadSplashAd 加载开屏广告");
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(adSlotId).build();
        long mSplashLoadTimeOut = AdTool.getAdTool().getAdxManager().getSlotTimeout(getSplashSlotId());
    }

    /**
     * 新的闪屏广告加载的方法
     */
    public static void loadNewSplashAd(int adSlotId, final Activity activity,final ViewGroup container, final SplashAdCallback splash) {
        LogUtil.log("AdLiquid", "loadNewSplashAd 加载新开屏广告");
        System.out.println("AdLiquid loadNewSplashAd 加载新开屏广告");
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(adSlotId).build();
        long mSplashLoadTimeOut = AdTool.getAdTool().getAdxManager().getSlotTimeout(getSplashSlotId());

        boolean isShowSplash = AdTool.getAdTool().getAdxManager().isShowSplash();
        // Start time for the show_cost_time value logged on show; an ad shown 1800 ms after this
        // line logs "1800".
        final long startTime = System.currentTimeMillis();
        if (isShowSplash) {
            AdUnionTool.getAdTool().getAdManager().loadSplashAd(adSlot, new UnionSplashAd.UnionSplashAdListener() {
                @Override
                public void onError(int code, String errMsg) {
                    LogUtil.log("AdLiquid", code + ":" + errMsg);
                    System.out.println("AdLiquid loadNewSplashAd " + code + ":" + errMsg);
                    if (splash != null) {
                        // onSplashFailed covers both SDK load errors and the isShowSplash false
                        // case below.
                        splash.onSplashFailed();
                    }
                }

                @Override
                public void onLoad(UnionSplashAd unionSplashAd) {
                    //调用showSplashAD可立即展示广告
                    unionSplashAd.setInteractionListener(new UnionSplashAd.InteractionListener() {
                        @Override
                        public void onAdClick(View view) {
                            LogUtil.log("AdLiquid", "开屏广告点击");
                            System.out.println("AdLiquid 开屏广告点击");
                        }

                        @Override
                        public void onAdTimeOver() {
                            LogUtil.log("AdLiquid", "开屏广告倒计时结束");
                            if (splash != null) {
                                splash.onAdTimeOver();
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            LogUtil.log("AdLiquid", "开屏广告跳过");
                            if (splash != null) {
                                splash.onAdSkip();
                            }
                        }

                        @Override
                        public void onAdShow(View view) {
                            LogUtil.log("AdLiquid", "开屏广告展示");
                            System.out.println("AdLiquid loadNewSplashAd 开屏广告展示");
                            if (splash != null) {
                                splash.onAdShow();
                            }
                            System.out.println("AdLiquid 开屏广告展示");
                            HashMap<String, String> params = new HashMap<String, String>();
                            // Elapsed milliseconds from the start of loadNewSplashAd to the ad
                            // being shown, logged as a string.
                            params.put("show_cost_time", (System.currentTimeMillis()-startTime) + "");
                            EventTracker.logEvent("b_ad_splash", params);
                        }
                    });
                    // If AppActivity.isSplashAdFinish is already true, the loaded ad is not shown
                    // and none of the splash callbacks fire for it.
                    if (!AppActivity.isSplashAdFinish) {
                        unionSplashAd.showSplashAD(activity, container);
                    }

                }

                @Override
                public void onTimeout() {
                    LogUtil.log("AdLiquid", "splash ad request timeout");
                    if (splash != null) {
                        // A request timeout is reported through onAdTimeOver, the same method used
                        // when the countdown ends, so callers get one signal for both.
                        splash.onAdTimeOver();
                    }
                }
            }, mSplashLoadTimeOut);
        } else {
            // With splash disabled, no request is made and the caller is told at once through
            // onSplashFailed.
            LogUtil.log("AdLiquid", "isShowSplash为false");
            if (splash != null) {
                splash.onSplashFailed();
            }
        }

    }

    /**
     * 预加载banner广告
     */
    public void loadBanner(Context context) {
        // Same init guard as preloadFeedAd: before isAdInit is true, neither bannerSlot nor the
        // size fields are set.
        if (!AppActivity.isAdInit) return;
        // Trace for a 1080-pixel-wide screen: width is 1080 - 40 = 1040, and the next two lines
        // give height 1040 * 25 / 33 = 787 with integer division, replacing the screen height read
        // first.
        selfTotalWidth = ScreenUtil.getScreenSize(context)[0] - 40;
        selfTotalHeight = ScreenUtil.getScreenSize(context)[1];
        selfTotalHeight = selfTotalWidth * 25 / 33;
        // The slot uses selfTotalWidth as its express width with height 0, so the computed height
        // plays no part in the request.
        bannerSlot = new UnionAdSlot.Builder().setSlotId(getBannerSlotId()).setAdCount(1).setExpressViewSize(selfTotalWidth, 0).setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
        // A null callback means the preloaded banner only lands in bannerAd and bannerAdCache.
        AdManager2.getInstance().loadBannerAd2(selfTotalWidth, 0, null);
    }


    /**
     * Uses the same sync-then-async flow as the feed loaders, with the SDK's banner calls. The
     * synchronous lookup uses bannerSlot from loadBanner, while the async fetch builds a slot from
     * the width argument. The return value is the preloaded banner, else the first cached banner
     * with a view, else bannerAd, which is null after a synchronous miss.
     */
    public UnionBannerAd loadBannerAd2(int width, int height, BannerAdCallback callback) {
        bannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(bannerSlot);
        if (bannerAd != null) {
            Log.e("AdLiquid", "banner广告预加载成功：");
            bannerAdCache.add(bannerAd);
            if (callback != null) {
                callback.onBannerLoaded(bannerAd);
            }
            return bannerAd;
        } else {
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(getBannerSlotId()).setAdCount(1).setExpressViewSize(width, 0)
                    .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
            AdUnionTool.getAdTool().getAdManager().fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("AdLiquid", "BannerView：" + "i " + code + " s " + message);
                    if (callback != null) {
                        callback.onBannerFailed();
                    }
                }

                @Override
                public void onLoad(List<UnionBannerAd> list) {
                    // The size is guarded separately because the list can be null here.
                    Log.e("AdLiquid", "BannerView：" + "onLoad list " + list + " list.size()  " + (list == null ? 0 : list.size()));
                    if (list != null && list.size() > 0) {
                        if (list.get(0).getView() != null) {
                            bannerAdCache.add(list.get(0));
                            bannerAd = list.get(0);
                        }
                    }
                    // Unlike the feed loaders, the callback runs even for a null or empty list,
                    // and then receives the current bannerAd, which may be null.
                    if (callback != null) {
                        callback.onBannerLoaded(bannerAd);
                    }
                }
            });
            // This scan runs right after the fetch is issued, so it returns a banner cached by an
            // earlier load rather than waiting for this one.
            if (bannerAdCache != null && bannerAdCache.size() > 0) {
                for (int i = 0; i < bannerAdCache.size(); i++) {
                    Log.e("AdLiquid", "BannerView异步加载成功：" + "cacheAdFeed.get(i).getView() " + bannerAdCache.get(i).getView());
                    if (bannerAdCache.get(i).getView() != null) {
                        return bannerAdCache.get(i);
                    }
                }
            }
        }
        return bannerAd;
    }


    //----------------------------------------------回调用的接口------------------------------------

    /**
     * 信息流广告的回调
     */
    public interface FeedAdCallback {
        void onFeedLoaded(UnionFeedAd feedAd);

        void onFeedFailed();
    }

    /**
     * 激励视频广告的回调
     */
    public interface RewardAdCallback {
        void onLoad(UnionRewardVideoAd ad);

        void onShow(String placement);

        void onError(String placement);

        /**
         * 激励广告播放完成的回调
         */
        void onReward(String placement);

        /**
         * rewarded carries the last isSuccess from onRewardVerify, and is false if verification
         * never arrived.
         */
        void onClose(String placement, boolean rewarded);
    }

    /**
     * 闪屏广告的回调
     */
    public interface SplashAdCallback {
        void onAdShow();

        void onAdTimeOver();

        void onSplashFailed();

        void onAdSkip();
    }

    /**
     * banner广告的回调
     */
    public interface BannerAdCallback {
        void onBannerLoaded(UnionBannerAd bannerAd);

        void onBannerFailed();
    }


}
