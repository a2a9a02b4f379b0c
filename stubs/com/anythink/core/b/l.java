/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): the download info a splash listener gets.
 */
package com.anythink.core.b;

public class l {
}
