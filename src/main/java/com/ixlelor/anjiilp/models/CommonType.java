/*
 * Holds the base data the server returns in one object. It carries two numeric settings, four
 * option lists of name and code pairs, and lists of car brands and car types. With no setters, its
 * fields are filled only by reflection, and any list absent from that input stays null, so callers
 * must check. PartsProblemListBean alone compares by value, so its instances can be found or
 * removed in collections by content.
 */
package com.ixlelor.anjiilp.models;

import java.io.Serializable;
import java.util.List;

/**
 * The base data commonData returns: settings, option lists, and the car brands and types changed
 * since the dates the app sent.
 */
public class CommonType {
    private int electronicFenceRadius;
    private int positionReportFrequency;
    private List<ColorListBean> colorList;
    private List<PartsProblemListBean> partsProblemList;
    private List<VehicleDescriptionListBean> vehicleDescriptionList;
    private List<VehiclePartsListBean> vehiclePartsList;
    private List<CarBrandBean> carBrandEntityList;
    private List<CarTypeBean> carTypeEntityList;

    public int getElectronicFenceRadius() {
        return electronicFenceRadius;
    }

    public int getPositionReportFrequency() {
        return positionReportFrequency;
    }

    public List<ColorListBean> getColorList() {
        return colorList;
    }

    public List<PartsProblemListBean> getPartsProblemList() {
        return partsProblemList;
    }

    public List<VehicleDescriptionListBean> getVehicleDescriptionList() {
        return vehicleDescriptionList;
    }

    public List<VehiclePartsListBean> getVehiclePartsList() {
        return vehiclePartsList;
    }

    public List<CarBrandBean> getCarBrandEntityList() {
        return carBrandEntityList;
    }

    public List<CarTypeBean> getCarTypeEntityList() {
        return carTypeEntityList;
    }

    /** A car colour. */
    public static class ColorListBean implements Serializable {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }

    /** A kind of damage a car part can have. */
    public static class PartsProblemListBean implements Serializable {
        private String name;
        private String code;

        /**
         * The only nested type with a constructor, so entries can be made in code as well as read
         * from input.
         */
        public PartsProblemListBean(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        /** Equal when name and code are. */
        @Override
        public boolean equals(Object o) {
            // A null field matches only null, so two entries with both fields null are equal.
            if (this == o) return true;
            if (!(o instanceof PartsProblemListBean)) return false;
            PartsProblemListBean that = (PartsProblemListBean) o;
            return (name == null ? that.name == null : name.equals(that.name))
                    && (code == null ? that.code == null : code.equals(that.code));
        }

        @Override
        public int hashCode() {
            // Uses the same two fields that equals compares, so equal entries hash alike; name "a"
            // with code null gives 31 * 97 + 0 = 3007.
            return 31 * (name == null ? 0 : name.hashCode()) + (code == null ? 0 : code.hashCode());
        }
    }

    /** A question about the car's state at hand-over. */
    public static class VehicleDescriptionListBean implements Serializable {
        /**
         * With no setter or constructor, name and code get values only by reflection.
         */
        private String name;
        private String code;
    }

    /** A car part checked at hand-over. */
    public static class VehiclePartsListBean implements Serializable {
        private String name;
        private String code;
    }
}
