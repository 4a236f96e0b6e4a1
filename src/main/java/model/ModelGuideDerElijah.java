/*
 * Holds the guide record as a nested class; the outer class has no members of its own.
 */
package model;

/**
 * Guide entries that GuideActivityDaniel builds and GuideAdapter shows.
 */
public final class ModelGuideDerElijah {

    /**
     * One guide: its title, its HTML and its id.
     */
    public static final class GuideItem {
        /**
         * All three fields are final and set once in the constructor, so a GuideItem never changes
         * after creation.
         */
        public final String title;
        public final String content;
        public final int id;

        public GuideItem(String title, String content, int id) {
            this.title = title;
            this.content = content;
            this.id = id;
        }
    }
}
