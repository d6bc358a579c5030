/*
 * Describes one car at handover: brand, model, task and sub-mission ids, VIN, fuel percentage,
 * waybill numbers, plate, color, mileage and a new-car flag, plus a VehicleState that carries the
 * inspection form. VehicleState holds a list of VehicleParts, each of which may point at a
 * CommonType defect, and a list of condition items. VehicleState, CommonType and
 * VehicleDescribtion are inner classes, so each keeps a hidden reference to a VehicleTransferInfo,
 * and serializing one writes that outer object too.
 */
package com.ixlelor.anjiilp.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交车信息model,包括车辆基本信息 + 车辆状态检测信息(交车表单)
 */
public class VehicleTransferInfo implements Serializable {
    // 基本信息
    private String brand = "";// 品牌名
    /**
     * Only brand, model, plateNumber and colorDesc start as ""; the other strings, this one
     * included, stay null until set.
     */
    private String brandUrl;// 品牌类型url
    private String model = "";// 车型（如宝马3系等等）
    private int taskId;// 当前任务Id
    private long subMissionId;// 当前车辆任务Id
    private String vin;// VIN码
    private int fuelPercent;// 剩余油量百分比
    private String deliveryNumber;// 发车托运单号
    private String shipmentNumber;// 到车运单号
    private String plateNumber = "";// 车牌号
    private String colorDesc = "";// 车辆颜色
    private String colorCode;// 车辆颜色码
    private int kilometers;// 车辆所处总里程
    private int wayBillId;// 车辆托运ID

    private boolean isNew;// 是否为新车(新车整备时为true,发车时为false)

    /**
     * Null until set. A VehicleState can only be made from an existing outer object, as in
     * info.new VehicleState(), and that object need not be the one it is later stored in.
     */
    private VehicleTransferInfo.VehicleState vehicleState;// 车辆状态检测信息

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * isNew, fuelPercent, kilometers and subMissionId are primitive fields behind boxed accessors.
     * The getters never return null, but passing null to the setters throws NullPointerException
     * on unboxing.
     */
    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getColorDesc() {
        return colorDesc;
    }

    public void setColorDesc(String colorDesc) {
        this.colorDesc = colorDesc;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Integer getFuelPercent() {
        return fuelPercent;
    }

    public void setFuelPercent(Integer fuelPercent) {
        this.fuelPercent = fuelPercent;
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
    }

    public String getShipmentNumber() {
        return shipmentNumber;
    }

    public void setShipmentNumber(String shipmentNumber) {
        this.shipmentNumber = shipmentNumber;
    }

    public Integer getKilometers() {
        return kilometers;
    }

    public void setKilometers(Integer kilometers) {
        this.kilometers = kilometers;
    }

    public Long getSubMissionId() {
        return subMissionId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setSubMissionId(Long subMissionId) {
        this.subMissionId = subMissionId;
    }

    public VehicleTransferInfo.VehicleState getVehicleState() {
        return vehicleState;
    }

    public void setVehicleState(VehicleTransferInfo.VehicleState vehicleState) {
        this.vehicleState = vehicleState;
    }

    public int getWayBillId() {
        return wayBillId;
    }

    public void setWayBillId(int wayBillId) {
        this.wayBillId = wayBillId;
    }

    /**
     * Its static constants are allowed in a non-static class because they are compile-time int
     * constants. Both lists and takeOverTime are null until set, while otherInfo starts as "".
     */
    public class VehicleState implements Serializable {
        public static final int TAKE_OVER_STATUS_DONE = 1;// 已完成交车信息上传操作（但不代表交车完成）
        public static final int TAKE_OVER_STATUS_UNDONE = 0;// 未完成交车信息上传操作

        private String otherInfo = "";
        private ArrayList<VehicleParts> vehiclePartsList;
        private Long takeOverTime;// 车辆交车时间
        private String mark;// 备注
        /**
         * The element type resolves to the nested VehicleDescribtion below, not the top-level
         * class of the same name in this package, because a member type shadows it inside this
         * file.
         */
        private ArrayList<VehicleDescribtion> vehicleDescriptionList;// 车辆整体状况描述

        public ArrayList<VehicleTransferInfo.VehicleParts> getVehiclePartsList() {
            return vehiclePartsList;
        }

        public void setVehiclePartsList(ArrayList<VehicleTransferInfo.VehicleParts> vehiclePartsList) {
            this.vehiclePartsList = vehiclePartsList;
        }

        public ArrayList<VehicleTransferInfo.VehicleDescribtion> getVehicleDescriptionList() {
            return vehicleDescriptionList;
        }

        public void setVehicleDescriptionList(ArrayList<VehicleTransferInfo.VehicleDescribtion> vehicleDescriptionList) {
            this.vehicleDescriptionList = vehicleDescriptionList;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public Long getTakeOverTime() {
            return takeOverTime;
        }

        public void setTakeOverTime(Long takeOverTime) {
            this.takeOverTime = takeOverTime;
        }

        public String getOtherInfo() {
            return otherInfo;
        }

        public void setOtherInfo(String otherInfo) {
            this.otherInfo = otherInfo;
        }
    }

    /**
     * A name and code pair compared by value. As an inner class it needs an outer instance, e.g.
     * info.new CommonType(name, code), and a serialized VehicleParts holding one also carries that
     * outer object.
     */
    public class CommonType implements Serializable {
        private String name;
        private String code;

        public CommonType(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CommonType that = (CommonType) o;

            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return code != null ? code.equals(that.code) : that.code == null;

        }

        @Override
        public int hashCode() {
            // Computes 31 * hash(name) + hash(code), with 0 for null, so equal objects get equal
            // hashes; e.g. name "a" (hash 97) with a null code gives 3007. Both fields have
            // setters, so changing one while the object is a HashMap key leaves it in the wrong
            // bucket.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (code != null ? code.hashCode() : 0);
            return result;
        }
    }

    /**
     * Same fields as the top-level VehicleDescribtion, but isOk is a primitive that defaults to
     * false instead of null.
     */
    public class VehicleDescribtion implements Serializable {
        private String descriptionCode;// 描述码
        private String descriptionDesc;// 描述
        private boolean isOk;

        public String getDescriptionDesc() {
            return descriptionDesc;
        }

        public void setDescriptionDesc(String descriptionDesc) {
            this.descriptionDesc = descriptionDesc;
        }

        public String getDescriptionCode() {
            return descriptionCode;
        }

        public void setDescriptionCode(String descriptionCode) {
            this.descriptionCode = descriptionCode;
        }

        public boolean getIsOk() {
            return isOk;
        }

        public void setIsOk(boolean isOk) {
            this.isOk = isOk;
        }
    }

    /**
     * Static, unlike the classes above, so it can be built alone with new
     * VehicleTransferInfo.VehicleParts(desc, code), and it has no no-argument constructor.
     */
    public static class VehicleParts implements Serializable {
        private String vehiclePartsCode;
        private String vehiclePartsDesc;// 车辆结构描述

        private String iconUrl;

        private CommonType defect;
        private String image0;
        private String image1;
        private String image2;
        private String mark; //备注

        /**
         * Takes the description first and the code second, the reverse of the field order, so
         * swapped arguments still compile but store each string in the other field.
         */
        public VehicleParts(String vehiclePartsDesc, String vehiclePartsCode) {
            this.vehiclePartsDesc = vehiclePartsDesc;
            this.vehiclePartsCode = vehiclePartsCode;
        }

        public String getVehiclePartsDesc() {
            return vehiclePartsDesc;
        }

        public void setVehiclePartsDesc(String vehiclePartsDesc) {
            this.vehiclePartsDesc = vehiclePartsDesc;
        }

        public String getVehiclePartsCode() {
            return vehiclePartsCode;
        }

        public void setVehiclePartsCode(String vehiclePartsCode) {
            this.vehiclePartsCode = vehiclePartsCode;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }


        public String getImage0() {
            return image0;
        }

        public void setImage0(String image0) {
            this.image0 = image0;
        }

        public String getImage1() {
            return image1;
        }

        public void setImage1(String image1) {
            this.image1 = image1;
        }

        public String getImage2() {
            return image2;
        }

        public void setImage2(String image2) {
            this.image2 = image2;
        }


        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public CommonType getDefect() {
            return defect;
        }

        public void setDefect(CommonType defect) {
            this.defect = defect;
        }
    }
}
