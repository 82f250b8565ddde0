package com.zendemex.ws.bean;

import java.util.List;

/**
 * A training (course in albumName) or a service-duration entry (hours in countHours, its kind in
 * serviceDurationType) of the resume: organisation, start and end (milliseconds as text), status
 * ("1" finished) and the pictures of its certificate.
 */
public class TrainingExperienceParser {
    public String organizationName;
    public String startTime;
    public String endTime;
    public String albumName;
    public String status;
    public List<String> certificateUrl;
    public String countHours;
    public String serviceDurationType;

    public TrainingExperienceParser(String organizationName, String startTime, String endTime, String albumName,
                                    String status, List<String> certificateUrl, String countHours, String serviceDurationType) {
        this.organizationName = organizationName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.albumName = albumName;
        this.status = status;
        this.certificateUrl = certificateUrl;
        this.countHours = countHours;
        this.serviceDurationType = serviceDurationType;
    }
}
