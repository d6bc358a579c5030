package com.ixlelor.anjiilp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The core area's paths: the base data the splash syncs (car brands and types, option lists), the
 * home banner ads, the boutique lines, the app version record and its download file, and the
 * plain pictures the ads and lines show.
 * Seed keys: "carBrands", "carTypes", "commonSettings", "ads", "specialLines", "appVersion", "pictures".
 */
public class CoreHandlers implements MockServer.Area {

    /** A car brand, in the field names of the app's CarBrandBean. */
    public static class CarBrand {
        public int carbrandId;
        public String brandCode;
        public String brandName;
        public String pinyin;
        public String quanpin;
        public String updateTime;
    }

    /** A car type, in the field names of the app's CarTypeBean. */
    public static class CarType {
        public int carbrandId;
        public int cartypeId;
        public String typeCode;
        public String typeName;
        public String pinyin;
        public String quanpin;
        public double carPrice;
        public int sizeDefine;
        public int transportStatus;
        public int deleteMark;
        public String updateTime;
    }

    /** A home banner for one kind of user ("1" members, "2" dealers). */
    public static class Ad {
        public String userType;
        public String title;
        /** A picture name (see "pictures"). */
        public String picture;
        /** The page it opens, relative to the server. */
        public String page;
    }

    /** The newest app version the server offers. */
    public static class AppVersion {
        public int versionCode;
        public String versionName;
        /** 0: the update may be declined; 1: it may not. */
        public int forceUpdate;
    }

    public final List<CarBrand> carBrands = new CopyOnWriteArrayList<>();
    public final List<CarType> carTypes = new CopyOnWriteArrayList<>();
    public final List<Ad> ads = new CopyOnWriteArrayList<>();
    public AppVersion appVersion;
    /** Picture name to its colour "#RRGGBB". */
    public final Map<String, String> pictures = new LinkedHashMap<>();
    private JsonObject commonSettings;
    private JsonObject specialLines;

    @Override
    public void register(MockServer s) {
        JsonObject seed = s.state.seed;
        for (CarBrand b : MockServer.GSON.fromJson(seed.get("carBrands"), CarBrand[].class)) {
            carBrands.add(b);
        }
        for (CarType t : MockServer.GSON.fromJson(seed.get("carTypes"), CarType[].class)) {
            carTypes.add(t);
        }
        for (Ad a : MockServer.GSON.fromJson(seed.get("ads"), Ad[].class)) {
            ads.add(a);
        }
        appVersion = MockServer.GSON.fromJson(seed.get("appVersion"), AppVersion.class);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pictures").entrySet()) {
            pictures.put(e.getKey(), e.getValue().getAsString());
        }
        commonSettings = seed.getAsJsonObject("commonSettings");
        specialLines = seed.getAsJsonObject("specialLines");

        // Base data: the settings and option lists, and the brands and types changed after the
        // dates the app sends ("yyyy-MM-dd HH:mm:ss" compares as text); all of them without a date.
        s.route("ilprs/common/data/commonData", c -> {
            Map<String, Object> data = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : commonSettings.entrySet()) {
                data.put(e.getKey(), e.getValue());
            }
            String brandsAfter = c.param("carbrandLastMdf");
            String typesAfter = c.param("cartypeLastMdf");
            List<CarBrand> brands = new ArrayList<>();
            for (CarBrand b : carBrands) {
                if (brandsAfter == null || b.updateTime.compareTo(brandsAfter) > 0) {
                    brands.add(b);
                }
            }
            List<CarType> types = new ArrayList<>();
            for (CarType t : carTypes) {
                if (typesAfter == null || t.updateTime.compareTo(typesAfter) > 0) {
                    types.add(t);
                }
            }
            data.put("carBrandEntityList", brands);
            data.put("carTypeEntityList", types);
            return data;
        });

        // The banners for the kind of user asked for.
        s.route("ilprs/common/basedata/getMainAD", c -> {
            String userType = c.param("userType");
            List<Map<String, String>> list = new ArrayList<>();
            for (Ad a : ads) {
                if (a.userType.equals(userType)) {
                    Map<String, String> ad = new LinkedHashMap<>();
                    ad.put("title", a.title);
                    ad.put("pic", pictureUrl(s, a.picture));
                    ad.put("url", a.page == null || a.page.isEmpty() ? "" : s.url() + a.page);
                    list.add(ad);
                }
            }
            return list;
        });

        // The boutique lines with the home screen's header/footer pictures and colours.
        s.route("ilprs/common/data/specialLines", c -> {
            JsonObject data = specialLines.deepCopy();
            data.addProperty("topPicUrl", pictureUrl(s, data.remove("topPicture").getAsString()));
            data.addProperty("bottomPicUrl", pictureUrl(s, data.remove("bottomPicture").getAsString()));
            for (JsonElement e : data.getAsJsonArray("specialLineEntityList")) {
                JsonObject line = e.getAsJsonObject();
                line.addProperty("imageUrl", pictureUrl(s, line.remove("picture").getAsString()));
            }
            return data;
        });

        // The app version record; its download address is this server's apk file.
        s.route("ilprs/common/sysConfig/getSysConfig", c -> {
            if (!"appVersion".equals(c.param("type"))) {
                throw new ApiError("unknown config type");
            }
            if (!"android".equals(c.param("platform"))) {
                throw new ApiError("unknown platform");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("versionCode", appVersion.versionCode);
            data.put("versionName", appVersion.versionName);
            data.put("forceUpdate", appVersion.forceUpdate);
            data.put("downloadUrl", s.url() + "ilprs/common/sysConfig/download");
            return data;
        });

        s.route("ilprs/common/sysConfig/download", c -> new Raw("application/vnd.android.package-archive", apk()));

        s.route("ilprs/static/picture", c -> {
            String color = pictures.get(c.param("name"));
            if (color == null) {
                throw new ApiError(404, 404, "no such picture");
            }
            BufferedImage image = new BufferedImage(108, 40, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.decode(color));
            g.fillRect(0, 0, 108, 40);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Raw("image/png", out.toByteArray());
        });
    }

    private static String pictureUrl(MockServer s, String name) {
        return s.url() + "ilprs/static/picture?name=" + name;
    }

    /** The offered version's package: an archive holding its version record. */
    public byte[] apk() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("versionCode=" + appVersion.versionCode + "\nversionName=" + appVersion.versionName + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
