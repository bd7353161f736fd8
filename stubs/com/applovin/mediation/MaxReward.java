/*
 * Stand-in for an AppLovin MAX reward (an ad service, not rebuilt here); nothing reads it.
 */
package com.applovin.mediation;

public class MaxReward {
}
