package io.velbetia.gamechanger.models.news;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One content block of an article: its row holds the widget type (a WidgetType value) and the
 * widget's data. The data is kept as JSON text, so that the article stays Serializable.
 */
public class NewsContent implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("rowData")
    @Expose
    private RowData rowData;

    public RowData getRowData() {
        return rowData;
    }

    public static class RowData implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("widgetType")
        @Expose
        private String widgetType;
        @SerializedName("widgetData")
        @Expose
        @JsonAdapter(RawJson.class)
        private String widgetData;

        public String getWidgetType() {
            return widgetType;
        }

        /** The widget's data; an empty object when there is none. */
        public JSONObject getWidgetDataObject() {
            try {
                return widgetData == null ? new JSONObject() : new JSONObject(widgetData);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    /** Reads any JSON value as its text, and writes the text back as JSON. */
    static class RawJson extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            return JsonParser.parseReader(in).toString();
        }
    }
}
