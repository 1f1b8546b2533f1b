// Stand-in for a Facebook profile. With the Facebook stand-in nobody is signed in, so none is made. Not the real library.
package com.sromku.simple.fb.entities;

public class Profile {

    private final String id, email, name, firstName, lastName, picture;

    Profile(String id, String email, String name, String firstName, String lastName, String picture) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPicture() {
        return picture;
    }
}
