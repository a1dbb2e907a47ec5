package com.norreren.listener;

/**
 * Base interface for all View in MVP.
 *
 * @param <T> Presenter type
 */
public interface BaseView<T> {
    /**
     * Set interface to communicate with Presenter
     */
    void setPresenter(T presenter);
}
