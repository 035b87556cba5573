package com.evbebex.proximitor.entity;

import com.evbebex.proximitor.bean.BeaconInfo;

/**
 * A beacon parsed by BeaconXInfoParseableImpl. It holds the same fields as BeaconInfo.
 */
public class BeaconXInfo extends BeaconInfo {
}
