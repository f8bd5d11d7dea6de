package com.evdelia.app.activity.bean;

/**
 * An entry of SearchRecommend.timeline_element; no caller reads its members.
 */
public class TimelineElementEntity {
}
