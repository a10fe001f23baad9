/*
 * Holds a named countdown entry (name, a long time, an integer id) and turns it into JSON with
 * Gson. The companion's create parses that JSON back into an instance.
 */
package com.sydato.retirementday.models;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CountdownItem {
    public static final Companion Companion = new Companion(null);
    private int id;
    private String name;
    private long time;

    public CountdownItem() {
        this.name = "";
        this.time = 0L;
        this.id = 27000;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        // A null name throws here, so name is never null.
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "[ name: " + this.name + ",  time: " + this.time + ", id: " + this.id + "]";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {
        }

        public final CountdownItem create(String serialized) {
            // Gson uses the no-arg constructor, so fields absent from the JSON keep its defaults:
            // "{\"name\":\"x\"}" gives time 0 and id 27000. A null input makes fromJson return
            // null, and the next line turns that into an exception.
            CountdownItem fromJson = new Gson().fromJson(serialized, CountdownItem.class);
            Intrinsics.checkNotNullExpressionValue(fromJson, "gson.fromJson(serialized\u2026ountdownItem::class.java)");
            return fromJson;
        }
    }

    /**
     * Copies each field, so later setter calls on either object leave the other unchanged.
     */
    public CountdownItem(CountdownItem other) {
        Intrinsics.checkNotNullParameter(other, "other");
        this.name = other.name;
        this.time = other.time;
        this.id = other.id;
    }

    public final String serialize() {
        // Gson skips static fields by default, so only name, time and id are written; Companion is
        // not.
        String json = new Gson().toJson(this);
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(this)");
        return json;
    }
}
