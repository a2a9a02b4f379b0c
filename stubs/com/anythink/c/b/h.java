/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): the info of a splash ad's dismissal.
 */
package com.anythink.c.b;

public class h {
}
