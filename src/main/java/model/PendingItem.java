package model;

/**
 * One page of the editor's frame pager.
 */
public class PendingItem {
}
