/*
 * Request body that wraps a single list of receive-or-send car entries and stores whatever list it
 * is given.
 */
package com.ixlelor.anjiilp.models.retrofitModel;

import com.ixlelor.anjiilp.models.ReceiveOrSendCarBean;

import java.util.List;

public class ReceiveCarBody {

    /**
     * Stays null until set, so callers that serialise an unset body send a null list.
     */
    private List<ReceiveOrSendCarBean> receiveSendCarDTOList;

    public List<ReceiveOrSendCarBean> getReceiveSendCarDTOList() {
        return receiveSendCarDTOList;
    }

    public void setReceiveSendCarDTOList(List<ReceiveOrSendCarBean> receiveOrSendCarDTOList) {
        this.receiveSendCarDTOList = receiveOrSendCarDTOList;
    }


}
