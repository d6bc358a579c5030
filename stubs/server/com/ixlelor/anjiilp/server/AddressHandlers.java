package com.ixlelor.anjiilp.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The address area's paths: a member's common contacts and common addresses (stored as the app sends them and
 * served back), and the entity stores of a city (from the seed's "entityStores").
 */
public class AddressHandlers implements MockServer.Area {

    /** A common contact, in the field names of the app's models.Contact. */
    public static class Contact {
        public int contactId;
        public String contactMobile;
        public String contactName;
        public String contactSex;
        public String createTime;
        public long createUser;
        public String updateTime;
        public long updateUser;
        public int deleteMark;
        public long memberId;
        public int contactIdType;
        public String contactIdNum;
    }

    /** A common address, in the field names of the app's models.Address. */
    public static class Address {
        public String addrDetail;
        public int addressId;
        public String cityCode;
        public String cityName;
        public String createTime;
        public long createUser;
        public int deleteMark;
        public String distCode;
        public String distName;
        public int entityStoreId;
        public long memberId;
        public String provCode;
        public String provName;
        public String updateTime;
        public long updateUser;
        public String zipCode;
    }

    /** Each member's contacts and addresses, oldest first, by memberId. */
    public final Map<Long, List<Contact>> contacts = new HashMap<>();
    public final Map<Long, List<Address>> addresses = new HashMap<>();
    private long lastStamp;

    @Override
    public void register(MockServer s) {
        s.route("ilprs/personal/contact/all", c -> {
            State.Member m = c.member();
            synchronized (this) {
                return new ArrayList<>(contactsOf(m.memberId));
            }
        });
        s.route("ilprs/personal/contact/add", c -> {
            State.Member m = c.member();
            synchronized (this) {
                Contact contact = new Contact();
                contact.contactId = s.state.nextId();
                contact.memberId = m.memberId;
                contact.createUser = m.memberId;
                contact.createTime = stamp();
                fill(contact, c, m);
                contactsOf(m.memberId).add(contact);
                return contact;
            }
        });
        s.route("ilprs/personal/contact/update", c -> {
            State.Member m = c.member();
            synchronized (this) {
                Contact contact = contact(m.memberId, c.intParam("contactId", 0));
                if (contact == null) {
                    throw new ApiError("联系人不存在");
                }
                fill(contact, c, m);
                return contact;
            }
        });
        s.route("ilprs/personal/commonAddress/all", c -> {
            State.Member m = c.member();
            synchronized (this) {
                return new ArrayList<>(addressesOf(m.memberId));
            }
        });
        s.route("ilprs/personal/commonAddress/add", c -> {
            State.Member m = c.member();
            synchronized (this) {
                Address address = new Address();
                address.addressId = s.state.nextId();
                address.memberId = m.memberId;
                address.createUser = m.memberId;
                address.createTime = stamp();
                fill(address, c, m);
                addressesOf(m.memberId).add(address);
                return address;
            }
        });
        s.route("ilprs/personal/commonAddress/update", c -> {
            State.Member m = c.member();
            synchronized (this) {
                Address address = address(m.memberId, c.intParam("addressId", 0));
                if (address == null) {
                    throw new ApiError("地址不存在");
                }
                fill(address, c, m);
                return address;
            }
        });
        // The stores whose aauCode (the code of the city they stand in) is the asked cityCode.
        s.route("ilprs/common/data/entityStores", c -> {
            c.member();
            String cityCode = c.param("cityCode");
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject store : s.state.seedList("entityStores")) {
                if (cityCode != null && cityCode.equals(store.get("aauCode").getAsString())) {
                    stores.add(store);
                }
            }
            return stores;
        });
    }

    /** The member's contact with this id, or null (for other areas, e.g. an invoice's receiver). */
    public synchronized Contact contact(long memberId, int contactId) {
        for (Contact contact : contactsOf(memberId)) {
            if (contact.contactId == contactId) {
                return contact;
            }
        }
        return null;
    }

    /** The member's address with this id, or null (for other areas, e.g. an invoice's receiving address). */
    public synchronized Address address(long memberId, int addressId) {
        for (Address address : addressesOf(memberId)) {
            if (address.addressId == addressId) {
                return address;
            }
        }
        return null;
    }

    private List<Contact> contactsOf(long memberId) {
        return contacts.computeIfAbsent(memberId, k -> new ArrayList<>());
    }

    private List<Address> addressesOf(long memberId) {
        return addresses.computeIfAbsent(memberId, k -> new ArrayList<>());
    }

    /** Takes the form's fields; name and mobile are required. A missing sex is kept as "" (the app reads it). */
    private void fill(Contact contact, Call c, State.Member m) {
        String name = text(c, "contactName");
        String mobile = text(c, "contactMobile");
        if (name.isEmpty()) {
            throw new ApiError("联系人姓名不能为空");
        }
        if (mobile.isEmpty()) {
            throw new ApiError("联系人手机号不能为空");
        }
        contact.contactName = name;
        contact.contactMobile = mobile;
        contact.contactSex = text(c, "contactSex");
        contact.contactIdType = c.intParam("contactIdType", 0);
        contact.contactIdNum = text(c, "contactIdNum");
        contact.updateUser = m.memberId;
        contact.updateTime = stamp();
    }

    /** Takes the form's fields; the detail and the city are required. Names missing from the body are kept as "". */
    private void fill(Address address, Call c, State.Member m) {
        String detail = text(c, "addrDetail");
        if (detail.isEmpty()) {
            throw new ApiError("请填写详细地址");
        }
        if (text(c, "cityCode").isEmpty()) {
            throw new ApiError("请选择城市");
        }
        address.addrDetail = detail;
        address.provCode = text(c, "provCode");
        address.provName = text(c, "provName");
        address.cityCode = text(c, "cityCode");
        address.cityName = text(c, "cityName");
        address.distCode = text(c, "distCode");
        address.distName = text(c, "distName");
        address.zipCode = text(c, "zipCode");
        address.entityStoreId = c.intParam("entityStoreId", 0);
        address.updateUser = m.memberId;
        address.updateTime = stamp();
    }

    private static String text(Call c, String name) {
        String v = c.param(name);
        return v == null ? "" : v.trim();
    }

    /** The time now, strictly later than the last one given, so the app's newest-first order is well defined. */
    private synchronized String stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(lastStamp));
    }
}
