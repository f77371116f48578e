// Stand-in for Google Mobile Ads (not served here): the stand-in grants no rewards.
package com.google.android.gms.ads.reward

interface RewardItem
