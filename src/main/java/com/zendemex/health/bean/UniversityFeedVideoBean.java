/*
 * Adds nothing to UniversityFeedNormalBean; it serves as a distinct type that
 * UniversityFeedLiveBean extends.
 */
package com.zendemex.health.bean;

public class UniversityFeedVideoBean extends UniversityFeedNormalBean {

}
