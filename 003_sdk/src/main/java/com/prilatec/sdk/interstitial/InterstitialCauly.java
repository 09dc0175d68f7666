/*
 * Adapts the Cauly SDK interstitial to BaseInterstitial. loadInterstitial builds the ad request
 * from the entry's adcode and an Activity context, and the listener turns SDK callbacks into
 * loadSucces, loadFailed, show or loadClose calls on the owning view. When the run was started
 * directly, a received ad is shown at once through BaseInterstitial.show(), which dispatches back
 * to this adapter's Show().
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

public class InterstitialCauly {
    private BaseInterstitial mInterstitial;
    private CaulyInterstitialAd CaulyInterstitial;

    private boolean bDirect = false;
    private AdEntry adEntry = null;

    public InterstitialCauly() {
        super();
    }

    // 인터스티셜 광고 호출
    public String loadInterstitial(BaseInterstitial baseInterstitial, AdEntry entry, boolean direct) {
        mInterstitial = baseInterstitial;
        bDirect = direct;
        adEntry = entry;

        try {
            // Requests need an Activity. With any other context no request is made and no callback
            // reaches BaseInterstitial.
            if( baseInterstitial.getContext() instanceof Activity) {

                // Targeting is fixed to all ages and genders, and the entry's adcode is the only
                // other value passed to the builder.
                String age = "all";
                String gender = "all";
                // 나이, 성별정보 지정
                CaulyAdInfo interstitialAdInfo = new CaulyAdInfoBuilder(entry.getAdcode()).
                        age(age).gender(gender).build();

                // 전면광고 객체 생성
                CaulyInterstitial = new CaulyInterstitialAd();

                // 전면광고 정보 설정
                CaulyInterstitial.setAdInfo(interstitialAdInfo);

                // 전면광고 수신 및 상태에 대한 Callback 설정
                CaulyInterstitial.setInterstialAdListener(InterstitialListener);

                // 전면광고 요청
                CaulyInterstitial.requestInterstitialAd((Activity) baseInterstitial.getContext());
            }
        } catch (Exception e) {
            Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadInterstitial");
            mInterstitial.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }
        return "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";
    }

    // 인터스티셜 광고 콜백 처리
    CaulyInterstitialAdListener InterstitialListener = new CaulyInterstitialAdListener() {
        @Override
        public void onReceiveInterstitialAd(CaulyInterstitialAd interstitialAd, boolean isChargeableAd) {
            // A free (non-chargeable) ad counts as a failure, so the run moves on to the next
            // network.
            if (!isChargeableAd) {
                Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "InterstitialCauly free interstitial AD received.");
                mInterstitial.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            } else {
                Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "normal interstitial AD received.");
                // Keeping the received ad lets Show() display it later. In direct mode, show()
                // dispatches on nSuccesCode, which callAdNetwork set to this adtype, straight back
                // to Show().
                CaulyInterstitial = interstitialAd;
                if (bDirect) {
                    mInterstitial.show();
                } else {
                    mInterstitial.loadSucces();
                }
            }
            // Logged after either branch, including the free-ad failure.
            Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Imp call result : 200");
        }
        @Override
        public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd interstitialAd, int i, String s) {
            Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onFailedToReceiveInterstitialAd");
            mInterstitial.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }
        @Override
        public void onClosedInterstitialAd(CaulyInterstitialAd interstitialAd) {
            Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onClosedInterstitialAd");
            mInterstitial.loadClose();
        }
        @Override
        public void onLeaveInterstitialAd(CaulyInterstitialAd interstitialAd) {
            Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onLeaveInterstitialAd");
        }
    };

    /**
     * Does nothing if loadInterstitial never created an ad object.
     */
    public void Show(){
        if (CaulyInterstitial != null){
            CaulyInterstitial.show();
        }
    }
}
