package com.fenneLin.task;

// SKELETON (issue 5): replace with the real class
public class Task {
}
