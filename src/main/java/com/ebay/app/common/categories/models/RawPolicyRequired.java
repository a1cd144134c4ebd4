package com.ebay.app.common.categories.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.List;

/**
 * The policy a poster must accept to post in a category, as the classic API writes it: a title,
 * a description and the policy's texts.
 */
@Root(name = "policy-required", strict = false)
public class RawPolicyRequired {

    @Element(name = "title", required = false)
    public String title;

    @Element(name = "description", required = false)
    public String description;

    @ElementList(entry = "policy-text", inline = true, required = false)
    public List<PolicyText> policyTexts;

    @Root(strict = false)
    public static class PolicyText {
        @Text(required = false)
        public String mPolicyText;
    }
}
