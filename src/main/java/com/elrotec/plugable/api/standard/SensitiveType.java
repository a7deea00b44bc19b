/*
 * Lists kinds of sensitive data, from two general levels to categories such as names, locations,
 * identifiers, accounts and health data. Constants are lowerCamelCase, so valueOf needs that exact
 * spelling.
 */
package com.elrotec.plugable.api.standard;

public enum SensitiveType {
  highLevel, middleLevel, humanName, address, age, postCode, birthday, marryStatus, familyMember, phoneNumber,
  faxNumber, emailAddress, contactors, smsContent, imMsgContent, callRecord, imei, imsi, biologicId, normalLocation,
  preciseLocation, accountId, ipAddress, macAddress, bankAccountId, residentId, socialId, tradeInfo, financialInfo,
  healthInfo, password, faceId, dnaSequenceAndSample, userHabit, browseHistory, race, politicView, religiousBelief,
  philosophicalBelief, sex, criminalRecord, labourUnionRecord, childrenInfo, plateNumber
}
