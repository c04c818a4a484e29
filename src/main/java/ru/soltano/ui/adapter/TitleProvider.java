package ru.soltano.ui.adapter;

/**
 * Supplies a per-position title, such as a page header.
 */
public interface TitleProvider {

    /**
     * Get the title of the section to be used in the specified position.
     *
     * @param position The position for which an title is required.
     * @return the title for that position.
     */
    String getTitle(int position);

}
