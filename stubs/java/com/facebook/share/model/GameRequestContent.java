// Stands in for the Facebook SDK's com.facebook.share.model.GameRequestContent.
package com.facebook.share.model;

import java.util.List;

/**
 * Only the title, message, data and recipients are kept. The SDK's action type, object id, filters
 * and suggestions are absent.
 */
public final class GameRequestContent {
    private final String title, message, data;
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        title = builder.title;
        message = builder.message;
        data = builder.data;
        recipients = builder.recipients;
    }

    public String getTitle() { return title; }

    public String getMessage() { return message; }

    public String getData() { return data; }

    public List<String> getRecipients() { return recipients; }

    public static class Builder {
        private String title, message, data;
        private List<String> recipients;

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setMessage(String message) { this.message = message; return this; }

        public Builder setData(String data) { this.data = data; return this; }

        public Builder setRecipients(List<String> recipients) { this.recipients = recipients; return this; }

        public GameRequestContent build() { return new GameRequestContent(this); }
    }
}
