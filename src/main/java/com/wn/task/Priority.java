package com.wn.task;

/**
 * Task priority levels: three UI levels, a default, and three background levels.
 */
public enum Priority {
	UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW
}
