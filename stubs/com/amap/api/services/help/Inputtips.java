/*
 * Stand-in for the AMap search client library (input tips only): searches a place list shipped in
 * stubs/ (amap-places.json) instead of the AMap web service.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Matches the trimmed keyword as a plain substring of each place's name, district or address, in
 * the order of the bundled list, and always reports code 1000, which AMap uses for success,
 * whereas the real service can also return error codes.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private static final int SUCCESS = 1000;
    private static Place[] places;

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Searches at once; the answer reaches the listener later on the main thread, as the real call does. */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = search();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, SUCCESS);
                }
            }
        });
    }

    private List<Tip> search() {
        List<Tip> tips = new ArrayList<Tip>();
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        if (keyword.isEmpty()) {
            return tips;
        }
        boolean limit = query.cityLimit && query.city != null && !query.city.isEmpty();
        for (Place place : places()) {
            if (limit && !place.district.contains(query.city) && !place.adcode.startsWith(query.city)) {
                continue;
            }
            if (place.name.contains(keyword) || place.district.contains(keyword) || place.address.contains(keyword)) {
                Tip tip = new Tip();
                tip.setName(place.name);
                tip.district = place.district;
                tip.setPostion(new LatLonPoint(place.lat, place.lon));
                tips.add(tip);
            }
        }
        return tips;
    }

    private static synchronized Place[] places() {
        if (places == null) {
            places = new Gson().fromJson(new InputStreamReader(
                    Inputtips.class.getResourceAsStream("/amap-places.json"), StandardCharsets.UTF_8), Place[].class);
        }
        return places;
    }

    private static class Place {
        String name;
        String district;
        String address;
        String adcode;
        double lat;
        double lon;
    }
}
