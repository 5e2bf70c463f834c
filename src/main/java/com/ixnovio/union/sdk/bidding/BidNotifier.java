/*
 * Sends the win and loss results of a reward-video bidding auction to each ad network SDK, then
 * records the outcome through AdEventReporter. Both methods read the per-auction list in
 * AdManager.bidRewardVideoAdCache and branch on the entry's source string; only "bigo", "pgl",
 * "inmb" and "mtg" are handled, and any other source does nothing. sendWinNotification sets entry
 * 0's index to AdCacheChecker.uncachedFlag, and sendLossNotification only reports entries whose
 * index equals that flag. Entries with any other index are left alone. A missing auction list or
 * an index out of range throws, and the outer catch of each method swallows it.
 */
package com.ixnovio.union.sdk.bidding;

import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.report.AdEventReporter;

import sg.bigo.ads.api.RewardVideoAd;

/**
 * Stateless holder of two static notifiers that share the auction cache owned by AdManager.
 */
public final class BidNotifier {
    /**
     * Entry 0 of the auction's list is treated as our winning ad, and bidAd, which may be null, as
     * the competing bid that it beat.
     */
    public static void sendWinNotification(long auctionId, UnionRewardVideoAd bidAd) {
        try {
            // the winning first entry is no longer marked as cached
            AdManager.bidRewardVideoAdCache.get(auctionId).get(0).getAdInfo().index = AdCacheChecker.uncachedFlag;

            // The source is read again from the cache in each else-if test, so a list with no
            // entry 0 fails here and is caught by the outer handler.
            if ("bigo".equals(AdManager.bidRewardVideoAdCache.get(auctionId).get(0).getAdInfo().source)) {
                UnionRewardVideoAd myBestAd = AdManager.bidRewardVideoAdCache.get(auctionId).get(0);
                try {
                    if (myBestAd != null && myBestAd.getAdInfo() != null) {
                        RewardVideoAd myRewardVideoAd = myBestAd.getRewardVideoAd();
                        if (myRewardVideoAd != null) {
                            // With a competing bid, the network is told that bid's rate and
                            // source; for example rate 1.5 from source "x" gives notifyWin(1.5,
                            // "x").
                            if (bidAd != null) {
                                myBestAd.getRewardVideoAd().getBid().notifyWin(bidAd.getAdInfo().rate, bidAd.getAdInfo().source);
                            } else {
                                // Without a competing bid, the auction's average CPM from the ADX
                                // manager is sent as the price, with "other" as the source.
                                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(auctionId);
                                myBestAd.getRewardVideoAd().getBid().notifyWin(avgCpm, "other");
                            }
                        } else {
                            // A bigo entry holds either a reward video or an interstitial; the
                            // reward video is checked first, and if neither is present no notice
                            // is sent.
                            if (myBestAd.getInterstitialAd() != null) {
                                if (bidAd != null) {
                                    myBestAd.getInterstitialAd().getBid().notifyWin(bidAd.getAdInfo().rate, bidAd.getAdInfo().source);
                                } else {
                                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(auctionId);
                                    myBestAd.getInterstitialAd().getBid().notifyWin(avgCpm, "other");
                                }
                            }
                        }
                        // The report is still sent when neither ad object exists, because it
                        // depends only on the entry and its ad info.
                        AdEventReporter.reportBiddingCompare("bigo", auctionId, myBestAd.getAdInfo(), bidAd, "third_bidding_win");
                    }
                } catch (Exception e) {
                    // Network or reporting errors in this branch are reported as bidding errors,
                    // so the outer catch never sees them.
                    AdEventReporter.reportBiddingError("bigo", auctionId, "third_bidding_win", e.getLocalizedMessage());
                }
            } else if ("pgl".equals(AdManager.bidRewardVideoAdCache.get(auctionId).get(0).getAdInfo().source)) {
                UnionRewardVideoAd myBestAd = AdManager.bidRewardVideoAdCache.get(auctionId).get(0);
                try {
                    if (myBestAd != null && myBestAd.getAdInfo() != null) {
                        // The price starts as the average CPM and is replaced by the competitor's
                        // rate whenever bidAd is given, so a null bidAd yields the average.
                        double winPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(auctionId);
                        if (bidAd != null) {
                            winPrice = bidAd.getAdInfo().rate;
                        }
                        // Rewarded is tried before interstitial, and only one of the two receives
                        // the win price.
                        if (myBestAd.getPAGRewardedAd() != null) {
                            myBestAd.getPAGRewardedAd().win(winPrice);
                        } else if (myBestAd.getPAGInterstitialAd() != null) {
                            myBestAd.getPAGInterstitialAd().win(winPrice);
                        }
                        AdEventReporter.reportBiddingCompare("pgl", auctionId, myBestAd.getAdInfo(), bidAd, "third_bidding_win");
                    }
                } catch (Exception e) {
                    AdEventReporter.reportBiddingError("pgl", auctionId, "third_bidding_win", e.getLocalizedMessage());
                }
            } else if ("inmb".equals(AdManager.bidRewardVideoAdCache.get(auctionId).get(0).getAdInfo().source)) {
                UnionRewardVideoAd inmobiBestAd = AdManager.bidRewardVideoAdCache.get(auctionId).get(0);
                if (inmobiBestAd != null && inmobiBestAd.getAdInfo() != null) {
                    // No SDK call is made for this source, only the comparison report, and there
                    // is no inner try here, so a reporting failure falls to the outer catch.
                    AdEventReporter.reportBiddingCompare("inmb", auctionId, inmobiBestAd.getAdInfo(), bidAd, "third_bidding_win");
                }
            } else if ("mtg".equals(AdManager.bidRewardVideoAdCache.get(auctionId).get(0).getAdInfo().source)) {
                UnionRewardVideoAd myBestAd = AdManager.bidRewardVideoAdCache.get(auctionId).get(0);
                try {
                    if (myBestAd != null && myBestAd.getAdInfo() != null) {
                        // No price is passed to this network; sendWinNotice takes only the
                        // application context from AdTool.
                        if (myBestAd.getBidResponsed() != null) {
                            myBestAd.getBidResponsed().sendWinNotice(AdTool.getAdTool().getContext());
                        }
                        AdEventReporter.reportBiddingCompare("mtg", auctionId, myBestAd.getAdInfo(), bidAd, "third_bidding_win");
                    }
                } catch (Exception e) {
                    AdEventReporter.reportBiddingError("mtg", auctionId, "third_bidding_win", e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            // failures while notifying are ignored
        }
    }

    /**
     * index picks the losing entry within the auction's list, and bidAd is the bid that beat it,
     * which may be null.
     */
    public static void sendLossNotification(long auctionId, int index, UnionRewardVideoAd bidAd) {
        try {
            // Only entries whose index equals uncachedFlag get a loss notice.
            if (AdCacheChecker.uncachedFlag != AdManager.bidRewardVideoAdCache.get(auctionId).get(index).getAdInfo().index) {
                // entries marked as cached are kept and not reported as lost
            } else {
                // The win call must run first for entry 0 to carry uncachedFlag; other entries
                // need that flag set elsewhere to reach this point.
                if ("bigo".equals(AdManager.bidRewardVideoAdCache.get(auctionId).get(index).getAdInfo().source)) {
                    UnionRewardVideoAd myLossAd = AdManager.bidRewardVideoAdCache.get(auctionId).get(index);
                    try {
                        // This check passes whenever bidAd or myLossAd is non-null, since
                        // instanceof is false only for null.
                        if (bidAd instanceof UnionRewardVideoAd || myLossAd instanceof UnionRewardVideoAd) {
                            if (bidAd != null && bidAd.getAdInfo() != null) {
                                RewardVideoAd myLossBigoRewardVideoAd = myLossAd.getRewardVideoAd();
                                if (myLossBigoRewardVideoAd != null) {
                                    // The fixed code 101 is passed as the loss reason for every
                                    // bigo loss notice, together with the winner's rate and
                                    // source.
                                    myLossAd.getRewardVideoAd().getBid().notifyLoss(bidAd.getAdInfo().rate, bidAd.getAdInfo().source, 101);
                                } else {
                                    if (myLossAd.getInterstitialAd() != null) {
                                        myLossAd.getInterstitialAd().getBid().notifyLoss(bidAd.getAdInfo().rate, bidAd.getAdInfo().source, 101);
                                    }
                                }
                                // In loss reports the winner's ad info comes first and the losing
                                // entry second, which is the reverse of the win report.
                                AdEventReporter.reportBiddingCompare("bigo", auctionId, bidAd.getAdInfo(), myLossAd, "third_bidding_loss");
                            } else {
                                // Without a known winner, the average CPM and "other" stand in for
                                // the winning price and source, and no comparison report is sent
                                // on this path.
                                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(auctionId);
                                if (myLossAd.getRewardVideoAd() != null) {
                                    myLossAd.getRewardVideoAd().getBid().notifyLoss(avgCpm, "other", 101);
                                } else {
                                    if (myLossAd.getInterstitialAd() != null) {
                                        myLossAd.getInterstitialAd().getBid().notifyLoss(avgCpm, "other", 101);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AdEventReporter.reportBiddingError("bigo", auctionId, "third_bidding_loss", e.getLocalizedMessage());
                    }
                } else if ("pgl".equals(AdManager.bidRewardVideoAdCache.get(auctionId).get(index).getAdInfo().source)) {
                    UnionRewardVideoAd myLossAd = AdManager.bidRewardVideoAdCache.get(auctionId).get(index);
                    try {
                        if ((bidAd instanceof UnionRewardVideoAd || myLossAd instanceof UnionRewardVideoAd)) {
                            if (bidAd != null && bidAd.getAdInfo() != null) {
                                // The pgl loss call takes the winner's price, the fixed string
                                // "102", and the winner's source, in that order.
                                double otherCpm = bidAd.getAdInfo().rate;
                                if (myLossAd.getPAGRewardedAd() != null) {
                                    myLossAd.getPAGRewardedAd().loss(otherCpm, "102", bidAd.getAdInfo().source);
                                } else if (myLossAd.getPAGInterstitialAd() != null) {
                                    myLossAd.getPAGInterstitialAd().loss(otherCpm, "102", bidAd.getAdInfo().source);
                                }
                                AdEventReporter.reportBiddingCompare("pgl", auctionId, bidAd.getAdInfo(), myLossAd, "third_bidding_loss");
                            } else {
                                // The average CPM path mirrors the bigo fallback and sends no
                                // comparison report either.
                                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(auctionId);
                                if (myLossAd.getPAGRewardedAd() != null) {
                                    myLossAd.getPAGRewardedAd().loss(avgCpm, "102", "other");
                                } else if (myLossAd.getPAGInterstitialAd() != null) {
                                    myLossAd.getPAGInterstitialAd().loss(avgCpm, "102", "other");
                                }
                            }
                        }
                    } catch (Exception e) {
                        AdEventReporter.reportBiddingError("pgl", auctionId, "third_bidding_loss", e.getLocalizedMessage());
                    }
                } else if ("inmb".equals(AdManager.bidRewardVideoAdCache.get(auctionId).get(index).getAdInfo().source)) {
                    UnionRewardVideoAd myLossAd = AdManager.bidRewardVideoAdCache.get(auctionId).get(index);
                    try {
                        // Only a known winner produces a report; a null bidAd leaves this source
                        // with no record of the loss.
                        if (bidAd != null && bidAd.getAdInfo() != null) {
                            AdEventReporter.reportBiddingCompare("inmb", auctionId, bidAd.getAdInfo(), myLossAd, "third_bidding_loss");
                        }
                    } catch (Exception e) {
                        // reporting failures are ignored
                    }
                } else if ("mtg".equals(AdManager.bidRewardVideoAdCache.get(auctionId).get(index).getAdInfo().source)) {
                    UnionRewardVideoAd myLossAd = AdManager.bidRewardVideoAdCache.get(auctionId).get(index);
                    try {
                        // Unlike the other losses, the mtg report below runs even when bidAd is
                        // null, passing null in place of the winner's info.
                        if (bidAd instanceof UnionRewardVideoAd || myLossAd instanceof UnionRewardVideoAd) {
                            if (myLossAd != null && myLossAd.getAdInfo() != null) {
                                if (myLossAd.getBidResponsed() != null) {
                                    // The loss reason comes from the MBridge library's
                                    // BidLossCode.bidPriceNotHighest(), and no price is sent.
                                    myLossAd.getBidResponsed().sendLossNotice(AdTool.getAdTool().getContext(), BidLossCode.bidPriceNotHighest());
                                }
                                AdEventReporter.reportBiddingCompare("mtg", auctionId, bidAd != null ? bidAd.getAdInfo() : null, myLossAd, "third_bidding_loss");
                            }
                        }
                    } catch (Exception e) {
                        AdEventReporter.reportBiddingError("mtg", auctionId, "third_bidding_loss", e.getLocalizedMessage());
                    }
                }
            }
        } catch (Exception e) {
            // failures while notifying are ignored
        }
    }
}
