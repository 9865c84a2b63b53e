// Stand-in for the simple-fb library's Feed entity (Facebook publish): a post's fields.
package com.sromku.simple.fb.entities;

public final class Feed {

    private final String message;
    private final String name;
    private final String caption;
    private final String description;
    private final String link;
    private final String picture;

    private Feed(Builder builder) {
        message = builder.message;
        name = builder.name;
        caption = builder.caption;
        description = builder.description;
        link = builder.link;
        picture = builder.picture;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public String toString() {
        return "Feed{message=" + message + ", name=" + name + ", caption=" + caption
                + ", description=" + description + ", link=" + link + ", picture=" + picture + "}";
    }

    public static class Builder {
        private String message;
        private String name;
        private String caption;
        private String description;
        private String link;
        private String picture;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Feed build() {
            return new Feed(this);
        }
    }
}
