/*
 * Holds a job posting in public fields and turns three of them into display strings. The three
 * display methods read only this object's fields and can be called in any order; the time and type
 * texts fall back to "N/A" when the data does not fit.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;
import com.raltalin.android.framework.utils.Constants;

import java.util.ArrayList;

public class JobDTO extends StatusDTO implements DTO {

	public Long id;
	public String position;
	public String description;
	public String address;
    public CompanyDTO company;
    public RecruiterDTO recruiter;
	public LocationDTO location;

	public double distance;

    public int salaryType;
    public int offerStatus;
    public int status;
    public boolean isPendingAcceptInterview;
    public boolean isSalaryUndisclosed;

    public double salary;
    public int day; //0 - Part time, 1 - Internship, 2 - Full time.
    public boolean appRead;


    public ArrayList<ImageDTO> images;
    public Double maxSalary;
    public boolean expired;
    public String timeFrom;
    public String timeTo;
    public String area;
    public String workingHours;
    public ArrayList<Integer> labels;
    public JobCategoryDTO category;

	public JobDTO() {
	}

    /**
     * Returns workingHours unchanged when it has at least one non-whitespace character, else
     * "N/A"; for example "  " gives "N/A" while " 9-5 " comes back with its spaces.
     */
    public String getJobTimeDisplayText() {
        String _displayText = "N/A";

        if(this.workingHours != null && workingHours.length() > 0 && workingHours.trim().length() > 0) {
            _displayText = workingHours;
        }

        return _displayText;
    }

    /**
     * Compares day with the three job-type constants; any other value, such as -1, yields "N/A".
     */
    public String getJobTypeDisplayText() {
        String _displayText = "N/A";

        //0 - Part time, 1 - Internship, 2 - Full time.
        if(day == Constants.JOBTYPE_PARTTIME) {
            _displayText = "Part Time";

        }else if(day == Constants.JOBTYPE_INTERNSHIP) {
            _displayText= "Internships";

        }else if(day == Constants.JOBTYPE_FULLTIME) {
            _displayText = "Full Time";
        }

        return _displayText;
    }

    /**
     * Returns "Apply to know more" when the salary is undisclosed; otherwise a range "RM min - RM
     * max/unit", where max is maxSalary, or salary again when maxSalary is null, both with two
     * decimals in the default locale. Example: salary 8, maxSalary null, salaryType 1 gives "RM
     * 8.00 - RM 8.00/hour". A salaryType outside 0 to 4 returns null.
     */
    public String getSalaryDisplayText() {
        String _displayText = null;
        String _currency = "RM ";

        //For all salary type, display salary range.
        if(this.isSalaryUndisclosed == true) {
            _displayText = "Apply to know more";
        }else {
            String _maxsalaryStr =  null;
            if(maxSalary == null) {
                _maxsalaryStr = String.format("%.2f", salary);
            }else {
                _maxsalaryStr = String.format("%.2f", maxSalary);
            }

            if(salaryType == 0 ) {
                //0 - per job, 1 - per hour, 2 - per day, 3 - per week, 4 - per month.
                _displayText = _currency + String.format("%.2f", salary) + " - " + _currency + _maxsalaryStr + "/job";

            }else if(salaryType == 1 ) {
                _displayText= _currency + String.format("%.2f", salary) + " - " + _currency + _maxsalaryStr + "/hour";

            }else if(salaryType == 2 ) {
                _displayText = _currency + String.format("%.2f", salary) + " - " + _currency + _maxsalaryStr + "/day";

            }else if(salaryType == 3 ) {
                _displayText = _currency + String.format("%.2f", salary) + " - " + _currency + _maxsalaryStr + "/week";

            }else if(salaryType == 4 ) {
                _displayText = _currency + String.format("%.2f", salary) + " - " + _currency + _maxsalaryStr + "/month";
            }
        }

        return _displayText;
    }
	
}
