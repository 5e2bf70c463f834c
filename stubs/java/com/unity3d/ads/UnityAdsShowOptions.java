// Stand-in for the Unity Ads SDK's show options (com.unity3d.ads.UnityAdsShowOptions); the project
// sets none.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
