/*
 * Holds the fields of a patient record together with a nested identifier; the values are set only
 * through the constructors and have no getters.
 */
package com.evvelor.ncio2.mesurement;

/**
 * The patient record sent to the cloud, as JSON.
 */
public class Patient {
    private String resourceType;
    private int id;
    private IdentifierBean identifier;
    private String name;
    private String gender;
    private String birthDate;
    private String height;
    private String weight;
    private String other;

    /**
     * Arguments are stored as given with no checks, so nulls pass through to the record.
     */
    public Patient(String resourceType, int id, IdentifierBean identifier, String name, String gender,
                   String birthDate, String height, String weight, String other) {
        this.resourceType = resourceType;
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.gender = gender;
        this.birthDate = birthDate;
        this.height = height;
        this.weight = weight;
        this.other = other;
    }

    /**
     * The nested identifier groups system, sn and medicalId under the record's identifier field.
     */
    public static class IdentifierBean {
        private String system;
        private String sn;
        private String medicalId;

        public IdentifierBean(String system, String sn, String medicalId) {
            this.system = system;
            this.sn = sn;
            this.medicalId = medicalId;
        }
    }
}
