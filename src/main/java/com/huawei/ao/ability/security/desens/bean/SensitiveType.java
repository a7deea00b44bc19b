package com.huawei.ao.ability.security.desens.bean;

/**
 * 敏感数据类型，根据预定义的敏感数据级别配置
 * 
 */
public enum SensitiveType {

    // DSE_SENSITIVE_HIGHLEVEL_ATTR
    highLevel,
    // DSE_SENSITIVE_HUMANNAME_ATTR
    humanName,
    // DSE_SENSITIVE_ADDRESS_ATTR
    address,
    // DSE_SENSITIVE_AGE_ATTR
    age,
    // DSE_SENSITIVE_POSTCODE_ATTR
    postCode,
    // DSE_SENSITIVE_BIRTHDAY_ATTR
    birthday,
    // DSE_SENSITIVE_MARRYSTATUS_ATTR
    marryStatus,
    // DSE_SENSITIVE_FAMILYMEMBER_ATTR
    familyMember,
    // DSE_SENSITIVE_PHONENUMBER_ATTR
    phoneNumber,
    // DSE_SENSITIVE_FAXNUMBER_ATTR
    faxNumber,
    // DSE_SENSITIVE_EMAILADDRESS_ATTR
    emailAddress,
    // DSE_SENSITIVE_CONTACTORS_ATTR
    contactors,
    // DSE_SENSITIVE_SMSCONTENT_ATTR
    smsContent,
    // DSE_SENSITIVE_IMMSGCONTENT_ATTR
    imMsgContent,
    // DSE_SENSITIVE_CALLRECORD_ATTR
    callRecord,
    // DSE_SENSITIVE_IMEI_ATTR
    imei,
    // DSE_SENSITIVE_IMSI_ATTR
    imsi,
    // DSE_SENSITIVE_BIOLOGICID_ATTR
    biologicId,
    // DSE_SENSITIVE_NORMALLOCATION_ATTR
    normalLocation,
    // DSE_SENSITIVE_PRECISELOCATION_ATTR
    preciseLocation,
    // DSE_SENSITIVE_ACCOUNTID_ATTR
    accountId,
    // DSE_SENSITIVE_IPADDRESS_ATTR
    ipAddress,
    // DSE_SENSITIVE_MACADDRESS_ATTR
    macAddress,
    // DSE_SENSITIVE_BANKACCOUNTID_ATTR
    bankAccountId,
    // DSE_SENSITIVE_RESIDENTID_ATTR
    residentId,
    // DSE_SENSITIVE_SOCIALID_ATTR
    socialId,
    // DSE_SENSITIVE_TRADEINFO_ATTR
    tradeInfo,
    // DSE_SENSITIVE_FINANCIALINFO_ATTR
    financialInfo,
    // DSE_SENSITIVE_HEALTHINFO_ATTR
    healthInfo,
    // DSE_SENSITIVE_PASSWORD_ATTR
    password,
    // DSE_SENSITIVE_FACEID_ATTR
    faceId,
    // DSE_SENSITIVE_DNASEQUENCE_ATTR
    dnaSequenceAndSample,
    // DSE_SENSITIVE_USERHABIT_ATTR
    userHabit,
    /**
     * Enum.valueOf and name() use this exact lower camel case spelling, so renaming a constant
     * changes any text that stores it. For example, valueOf("phoneNumber") succeeds but
     * valueOf("PHONENUMBER") throws.
     */
    browseHistory,
    // DSE_SENSITIVE_RACE_ATTR
    race,
    // DSE_SENSITIVE_POLITICVIEW_ATTR
    politicView,
    // DSE_SENSITIVE_RELIGIOUSBELIEF_ATTR
    religiousBelief,
    // DSE_SENSITIVE_PHILOSOPHICALBELIEF_ATTR
    philosophicalBelief,
    // DSE_SENSITIVE_SEX_ATTR
    sex,
    // DSE_SENSITIVE_CRIMINALRECORD_ATTR
    criminalRecord,
    // DSE_SENSITIVE_LABOURUNION_ATTR
    labourUnionRecord,
    // DSE_SENSITIVE_CHILDREN_ATTR
    childrenInfo,
    // DSE_SENSITIVE_PlateNumber_ATTR
    plateNumber
}
