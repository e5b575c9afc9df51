package com.cyleto.renyidoctor.model;

import java.io.Serializable;

/**
 * 地址实体类 (UserInfoActivity 只声明了该类型的字段, 未使用任何成员)
 */
public class Address implements Serializable {

}
