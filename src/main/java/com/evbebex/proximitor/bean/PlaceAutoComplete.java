/*
 * Holds one place suggestion: its description text, its place id, and a nested formatting object
 * carrying secondary text. getPlaceDesc and setPlaceDesc read and write the description field.
 */
package com.evbebex.proximitor.bean;

public class PlaceAutoComplete {

    private String description;
    private String place_id;

    public StructuredFormatting structured_formatting;


    public String getPlaceDesc() {
        return description;
    }

    public void setPlaceDesc(String name) {
        this.description = name;
    }


    public String getPlaceID() {
        return place_id;
    }

    public void setPlaceID(String placeId) {
        this.place_id = placeId;
    }

    /**
     * An inner, non-static class, so building one needs an enclosing PlaceAutoComplete instance.
     */
    public class StructuredFormatting {
        String secondary_text;

        public String getSecondary_text() {
            return secondary_text;
        }

        public void setSecondary_text(String secondary_text) {
            this.secondary_text = secondary_text;
        }
    }
}
