package com.pelbefen.timesheet.entity;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapField;

/**
 * DTO class for mapping the resource ID response from web service
 */
public class ResourceIdDTO {
    /**
     * Resource ID to map from web service
     */
    @SoapDeserialize
    @SoapField(value = "ResourceId")
    public String resource_id = null;
}
